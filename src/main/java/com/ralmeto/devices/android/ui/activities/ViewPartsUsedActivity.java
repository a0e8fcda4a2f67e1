/*
 * Shows the parts, or the services when productTypeId is 3, that are already recorded against a
 * work order, and lets the user edit or delete each entry or open AddPartsEventActivity to add
 * more. createUI reads the intent extras and copies the matching entries of the work order's
 * used-parts list into workOrderPartUsedList. It then passes the starting queryResult to
 * updateFields. updateFields dispatches on query type: a successful add-parts reply finishes with
 * a result, a successful part-used update patches or drops the local entry and redraws, and any
 * other type runs update. update wires the buttons and either draws the list or opens the add
 * screen at once when nothing is recorded. Edit and delete requests go out through
 * updateWorkOrderPartUsed, and the add screen's result is forwarded to this activity's caller in
 * onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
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
 * Activity built on ImageListBaseActivity, from which it takes layoutId, title, drawableManager,
 * queryResult, actionMenuItems and the dialog and work-order intent helpers.
 */
public class ViewPartsUsedActivity extends ImageListBaseActivity
{

    /**
     * Dialog id that onCreateDialog here does not handle, so it would fall through to the
     * superclass.
     */
    static final int DATE_DIALOG_ID = 7;

    protected TextView deliveryHeaderText;

    protected EditText dueDateText;

    protected TableLayout dueDateLayout;

    protected Button dueDateOk;

    protected Button dueCancel;

    int dDay;

    int dMonth;

    int dYear;

    /**
     * Request code used every time AddPartsEventActivity is launched; onActivityResult only acts
     * on results carrying this code.
     */
    private static final int LAUNCH_ACTION_ITEM_REQUEST = 1967;

    private RelativeLayout loadItemListScrollView;

    private Button loadButton, cancelButton;

    private LinearLayout loadItemLayout;

    protected ParcelableWorkOrderSearch search = null;

    private CheckBox allSerialNmbersChecked;

    private RelativeLayout searchResultScrollView;

    private EditText loadEventSearchText;

    private ImageView scanDeliverIcon;

    private ImageView searchDeliverIcon;

    private ImageView rapidScanIcon;

    private LinearLayout tagNotFoundLayout;

    private TextView tagsNotFoundText;

    private String tokenId;

    /**
     * Work order taken from the launching intent; its id and customer are read whenever the add
     * screen is opened or a part-used update is sent.
     */
    private ParcelableWorkOrder workOrder;

    private ParcelableWorkOrder currentWorkOrder;

    private String workOrdersTitle;

    private List<ParcelableRecipient> recipientList;

    private ParcelableEntityAction entityAction;

    private ParcelableEntityActionUpdate entityActionUpdate;

    private long loadEventUserId = 0;

    private long customerId = 0;

    private ParcelableCustomer customer;

    private ParcelableInstalledProduct asset;

    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds; each factor is cast to long before
     * multiplying, so the product is computed in long arithmetic.
     */
    private static final long DAY_IN_MILLIS = (long)24 * (long)60 * (long)60 * (long)1000;

    private EditText assignedDateText = null;

    List<ParcelableWorkOrder> workOrders = null;

    private long currentDate = System.currentTimeMillis();

    /**
     * Formats dates as two-digit month, two-digit day and four-digit year, separated by slashes.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

    private static final int WORKORDER_LIST_DETAILS = 1942;

    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

    /**
     * The only dialog id that onCreateDialog builds itself: the edit dialog for
     * currentWorkOrderPartUsed.
     */
    private static final int EDIT_PRODUCT_DIALOG_ID = 1958;

    /**
     * Request code passed to goToRfidReader by the RFID action-menu entry.
     */
    private static final int SCAN_RFID = 1961;

    private ParcelableDeliveryItem currentDeliveryItem;

    /**
     * Entry that the edit dialog and the delete confirmation act on; the edit and delete listeners
     * and scanLoadItem set it.
     */
    protected ParcelableWorkOrderPartUsed currentWorkOrderPartUsed;

    protected ParcelableProduct currentProduct;

    private ParcelableInstalledProduct currentAsset;

    private Dialog workOrderSearchDialog = null;

    private LinearLayout deliveryListLayout = null;

    private ListAdapter adapter = null;

    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

    /**
     * Serial numbers whose check boxes are currently ticked; the listener in
     * addSerialNumberCheckRow keeps it in step with the boxes.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();

    private boolean scanMode = false;

    private boolean assetFlag = true;

    private boolean partsFlag = true;

    private boolean deliveryItemsFlag = true;

    private boolean workOrderItemsFlag = true;

    private ParcelableActionItem actionItem = null;

    private ParcelableActionItemResult actionItemResult = null;

    private long entityActionId = 0;

    private long entityActionMobiFormId = 0;

    /**
     * Tags listed by showTagsNotFoundDialog, numbered in the set's iteration order, which HashSet
     * does not fix.
     */
    protected Set<String> tagListNotFound = new HashSet<String>();

    private int workOrderAddPartsType = 0;

    /**
     * Entries from the work order filtered to the current product type and, when an asset was
     * passed, to that asset; updateFields edits it in place or replaces it when server replies
     * arrive.
     */
    private List<ParcelableWorkOrderPartUsed> workOrderPartUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();

    private boolean rapidScan = false;

    private String scanContent;

    protected Set<String> tagsNotFoundLocally = new HashSet<String>();

    /**
     * Category taken from the action item option; when above 0, updateLoadItemList only draws
     * entries of this category, and 0 or less draws all.
     */
    protected long defaultCategoryId = 0;

    /**
     * Defaults to 1; a value of 3 switches every title, message and confirmation text to the
     * services strings.
     */
    private int productTypeId = 1;

    @Override
    public void createUI()
    {
        // layoutId must be set before setContentView runs below.
        layoutId = R.layout.parts_used;

        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        workOrdersTitle = getResources().getString(R.string.parts_used);
        Bundle extras = getIntent().getExtras();

        // Without extras all fields keep their defaults and workOrder stays null, so the
        // used-parts list below stays empty.
        if (extras != null)
        {
            if (extras.containsKey("actionItem"))
            {
                actionItem = (ParcelableActionItem)extras.getParcelable("actionItem");
            }
            if (extras.containsKey("actionItemResult"))
            {
                actionItemResult = (ParcelableActionItemResult)extras.getParcelable("actionItemResult");
            }
            if (extras.containsKey("entityActionId"))
            {
                entityActionId = extras.getLong("entityActionId");
            }
            if (extras.containsKey("entityActionMobiFormId"))
            {
                entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
            }
            if (extras.containsKey("entityAction"))
            {
                entityAction = (ParcelableEntityAction)extras.getParcelable("entityAction");
            }
            if (extras.containsKey("entityActionUpdate"))
            {
                entityActionUpdate = (ParcelableEntityActionUpdate)extras.getParcelable("entityActionUpdate");
            }
            if (extras.containsKey("loadEventUserId"))
            {
                loadEventUserId = extras.getLong("loadEventUserId");
            }
            if (extras.containsKey("customerId"))
            {
                customerId = extras.getLong("customerId");
            }
            if (extras.containsKey("customer"))
            {
                customer = (ParcelableCustomer)extras.getParcelable("customer");
            }
            // The work order comes from getWorkOrderFromExtras, not from a plain key lookup like
            // the other extras.
            workOrder = getWorkOrderFromExtras(extras);
            if (extras.containsKey("productTypeId"))
            {
                productTypeId = extras.getInt("productTypeId");
            }
            if (extras.containsKey("asset"))
            {
                asset = (ParcelableInstalledProduct)extras.getParcelable("asset");
            }
        }

        if (productTypeId == 3)
        {
            workOrdersTitle = getResources().getString(R.string.services_performed);
        }

        title = workOrdersTitle;
        setContentView(layoutId);

        searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_relative);
        loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_relative);
        loadItemLayout = (LinearLayout)findViewById(R.id.parts_used_list_layout);

        loadButton = (Button)findViewById(R.id.button_load);
        cancelButton = (Button)findViewById(R.id.button_cancel);
        tokenId = application.getTokenId();
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);

        // Options missing from the action item default to 0, so defaultCategoryId 0 means no
        // category filter in updateLoadItemList.
        if (actionItem != null)
        {
            workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0);
            defaultCategoryId = actionItem.getIntOption("WorkOrderAddPartsCategory", 0);
            Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);
        }
        useNaturalOrientation = true;

        // Cleared first so that running createUI again does not add the same entries twice.
        workOrderPartUsedList.clear();
        // Keeps only entries whose product type matches; when an asset was passed, its asset id
        // must match as well. For example, with productTypeId 1 and an asset whose
        // installed-product id is 42, a type-1 entry for asset 42 is kept, while a type-1 entry
        // for asset 7 and a type-3 entry are dropped.
        if (workOrder != null && workOrder.getWorkOrderPartsUsedList() != null
                && workOrder.getWorkOrderPartsUsedList().size() > 0)
        {
            for (ParcelableWorkOrderPartUsed used : workOrder.getWorkOrderPartsUsedList())
            {
                if (used.getProductTypeId() == productTypeId)
                {
                    if (asset != null)
                    {
                        if (used.getAssetId() == asset.getInstalledProductId())
                        {
                            // List all parts related to assets given
                            workOrderPartUsedList.add(used);
                        }
                    }
                    else
                    {
                        workOrderPartUsedList.add(used);
                    }
                }
            }
        }

        // The starting queryResult goes through the same dispatcher as server replies; any query
        // type other than the two handled there ends in update, which draws the list.
        updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO result)
    {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();

        // Reply to an add-parts event request.
        if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT)
        {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)result;
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                String message = getResources().getString(R.string.successful_add_parts_event_message);
                if (productTypeId == 3)
                {
                    message = getResources().getString(R.string.successful_add_services_event_message);
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // A result is returned only when this screen was launched for an action item;
                // otherwise the activity just finishes.
                if (actionItem != null)
                {
                    Intent returnIntent = new Intent();
                    // setResult keeps a reference to this Intent, so the extras added below still
                    // reach the caller when finish runs.
                    setResult(RESULT_OK, returnIntent);
                    returnIntent.putExtra("actionItem", actionItem);
                    if (actionItemResult != null)
                    {
                        ParcelableLoadEvent parcelableLoadEvent = (ParcelableLoadEvent)objectQueryResultsDTO.getObj();
                        // The action item result is filled in only when the reply holds a load
                        // event with a positive id; otherwise the caller gets the action item
                        // without a result.
                        if (parcelableLoadEvent != null && parcelableLoadEvent.getLoadEventId() > 0)
                        {
                            actionItemResult.setEntityTypeId(RalmeToEntityType.ASSET_DELIVERY_EVENT.getId());
                            actionItemResult.setEntityId(parcelableLoadEvent.getLoadEventId());
                            actionItemResult.setTimestamp(System.currentTimeMillis());
                            // The action item's status id is set to 3 together with the result.
                            actionItem.setActionItemStatusId(3);
                            returnIntent.putExtra("actionItemResult", actionItemResult);
                        }
                    }
                }
                finish();
            }
            else
            {
                // On failure the activity stays open and only shows a message.
                Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG)
                        .show();
            }
        }
        else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART_USED)
        {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)result;
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                Toast.makeText(this, getResources().getString(R.string.successful_update_parts_event_message),
                        Toast.LENGTH_LONG).show();

                ParcelableWorkOrderPartUsed workOrderPartUsed = (ParcelableWorkOrderPartUsed)objectQueryResultsDTO
                        .getObj();
                if (workOrderPartUsed != null)
                {
                    // A zero quantity is what the delete confirmation sends, so the list is
                    // rebuilt without the entry whose id matches. For example, ids [11, 12, 13]
                    // with a reply for 12 leave [11, 13].
                    if (workOrderPartUsed.getQuantity() == 0d)
                    {
                        // Delete assigned Item
                        List<ParcelableWorkOrderPartUsed> tempworkOrderPartUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
                        if (workOrderPartUsedList != null)
                        {
                            for (ParcelableWorkOrderPartUsed used : workOrderPartUsedList)
                            {
                                if (used.getWorkOrderPartUsedId() != workOrderPartUsed.getWorkOrderPartUsedId())
                                {
                                    tempworkOrderPartUsedList.add(used);
                                }
                            }
                            workOrderPartUsedList = tempworkOrderPartUsedList;
                            updateLoadItemList(scanMode);
                        }
                    }
                    else
                    {
                        // Any other quantity is copied, along with the serial numbers, into every
                        // local entry with the same id, and the list is redrawn.
                        if (workOrderPartUsedList != null)
                        {
                            for (ParcelableWorkOrderPartUsed used : workOrderPartUsedList)
                            {
                                if (used.getWorkOrderPartUsedId() == workOrderPartUsed.getWorkOrderPartUsedId())
                                {
                                    used.setQuantity(workOrderPartUsed.getQuantity());
                                    used.setSerialNumbers(workOrderPartUsed.getSerialNumbers());
                                }
                            }
                            updateLoadItemList(scanMode);
                        }
                    }
                }
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG)
                        .show();
            }
        }
        else
        {
            // Every other query type, including the starting queryResult from createUI, rebuilds
            // the screen.
            update(scanMode);
        }
        // The menu array has seven slots, but only slot 0, the RFID entry, is filled here.
        actionMenuItems = new ActionMenuItem[7];

        actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
                PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        goToRfidReader(SCAN_RFID);
                    }
                });

        createActionMenu();
    }

    /**
     * Runs from updateFields for any reply that is neither an add-parts nor a part-used update.
     */
    public void update(boolean scanMode)
    {
        loadItemListScrollView.setVisibility(View.VISIBLE);

        String title = getResources().getString(R.string.add_parts_list_title);
        if (productTypeId == 3)
        {
            title = getResources().getString(R.string.add_services_list_title);
        }
        updateTitle(title);
        loadButton.setText(title);
        // Opens the add screen with the action item, the work order's customer id, the work order,
        // the action item result, the product type and, if one was passed, the asset. workOrder
        // and its customer must be non-null here.
        loadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ViewPartsUsedActivity.this, AddPartsEventActivity.class);
                intent.putExtra("actionItem", actionItem);
                intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                setWorkOrderIntent(intent, workOrder);
                intent.putExtra("actionItemResult", actionItemResult);
                intent.putExtra("productTypeId", productTypeId);
                if (asset != null)
                {
                    intent.putExtra("asset", asset);
                }
                // The reply arrives in onActivityResult under LAUNCH_ACTION_ITEM_REQUEST.
                startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        // With nothing recorded, the add screen is opened straight away, using the same extras as
        // the load button. If the user backs out of it, this screen stays open with an empty list.
        if (workOrderPartUsedList != null && workOrderPartUsedList.size() > 0)
        {
            updateLoadItemList(scanMode);
        }
        else
        {
            Intent intent = new Intent(ViewPartsUsedActivity.this, AddPartsEventActivity.class);
            intent.putExtra("actionItem", actionItem);
            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
            setWorkOrderIntent(intent, workOrder);
            intent.putExtra("actionItemResult", actionItemResult);
            intent.putExtra("productTypeId", productTypeId);
            if (asset != null)
            {
                intent.putExtra("asset", asset);
            }
            startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
        }
    }

    /**
     * Redraws the rows for workOrderPartUsedList and binds each row's edit and delete actions to
     * its own entry.
     */
    public void updateLoadItemList(boolean scanMode)
    {
        Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
        // Old rows are removed first; otherwise each redraw would append a second copy of the
        // list.
        loadItemLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int index = 0;
        if (workOrderPartUsedList != null && workOrderPartUsedList.size() > 0)
        {
            index = 0;
            // With defaultCategoryId 5 and categories [5, 7, 5], only the first and third entries
            // are drawn.
            for (final ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList)
            {
                if (workOrderPartUsed != null)
                {
                    // Only show items of the default category, if one is set
                    if ((defaultCategoryId > 0 && defaultCategoryId == workOrderPartUsed.getCategoryId())
                            || defaultCategoryId <= 0)
                    {
                        // count is the position among drawn rows, not in the list. In the example
                        // above, the two drawn entries get 0 and 1 because skipped entries do not
                        // increment index.
                        final int count = index;
                        View.OnClickListener onEditLoadItemClickListener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // showDialog reuses a dialog built earlier for the same id, so the
                                // cached one is removed first and onCreateDialog rebuilds it with
                                // this entry's values.
                                currentWorkOrderPartUsed = workOrderPartUsed;
                                removeEditProductDialog();
                                showDialog(EDIT_PRODUCT_DIALOG_ID);
                            }
                        };
                        View.OnClickListener onDeleteLoadItemClickListener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String title = getResources().getString(R.string.delete_item_confirm_parts_title);
                                String message = getResources().getString(R.string.delete_item_confirm_parts_message);
                                if (productTypeId == 3)
                                {
                                    title = getResources().getString(R.string.delete_item_confirm_services_title);
                                    message = getResources().getString(R.string.delete_item_confirm_services_message);
                                }
                                new AlertDialog.Builder(ViewPartsUsedActivity.this).setTitle(title).setMessage(message)
                                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.cancel();
                                            }
                                        })
                                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // The local list is not changed here; the entry is
                                                // dropped only when the server reply comes back with
                                                // quantity 0 in updateFields.
                                                currentWorkOrderPartUsed = workOrderPartUsed;
                                                // Set quantity to 0 when
                                                // deleting entry from server
                                                currentWorkOrderPartUsed.setQuantity(0.0);
                                                // The work order id is set on the entry before
                                                // sending, as the edit dialog's save also does.
                                                currentWorkOrderPartUsed.setWorkOrderId(workOrder.getWorkOrderId());
                                                updateWorkOrderPartUsed(currentWorkOrderPartUsed);
                                            }
                                        }).show();
                            }
                        };
                        // LoadItemViewUtil builds the row inside loadItemLayout and attaches both
                        // listeners, with the row position and the image loader.
                        LoadItemViewUtil.createPartUsedView(workOrderPartUsed, loadItemLayout, this,
                                onEditLoadItemClickListener, onDeleteLoadItemClickListener, true, false, count,
                                drawableManager, this.tokenId);
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Wraps an asset as a one-unit load event item. The barcode tag is preferred as scan id and
     * serial number; the serial number is used only when the barcode is null or empty, and when
     * both are empty neither field is set.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId)
    {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(asset.getInstalledProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(RalmeToEntityType.ASSET.getId());

        if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty())
        {
            loadEventItem.setScanId(asset.getBarcodeTag());
            loadEventItem.setSerialNumbers(asset.getBarcodeTag());
        }
        else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty())
        {
            loadEventItem.setScanId(asset.getSerialNumber());
            loadEventItem.setSerialNumbers(asset.getSerialNumber());
        }

        loadEventItem.setAsset(asset);
        loadEventItem.setQty(1.0);
        return loadEventItem;
    }

    /**
     * Wraps a delivery item as a one-unit load event item, carrying its total serial numbers.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId)
    {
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
     * Wraps a work order part as a one-unit product item keyed by the part's product id.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId)
    {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(workOrderPart.getProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1.0);
        loadEventItem.setWorkOrderPart(workOrderPart);
        return loadEventItem;
    }

    /**
     * Like the work-order-part version but with no work order id set.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product)
    {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(product.getProductId());
        loadEventItem.setEntityTypeId(RalmeToEntityType.PRODUCT.getId());
        loadEventItem.setQty(1.0);
        loadEventItem.setProduct(product);
        return loadEventItem;
    }

    /**
     * Sends a recipients query through BaseAsyncTask, with the task's default progress dialog
     * setting.
     */
    private void getUserList()
    {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        new BaseAsyncTask(this).execute(queryRequestDTO);

    }

    /**
     * Sends the work order and delivery item in one pickup-status request, with no progress
     * dialog.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder)
    {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        queryRequestDTO.addAttribute("workOrder", workOrder);
        queryRequestDTO.addAttribute("deliveryItem", deliveryItem);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.execute(queryRequestDTO);
    }

    /**
     * Sends the given work order part used to the server to be updated
     * 
     * @param workOrderPartUsed
     */
    protected void updateWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsed)
    {
        // The progress dialog is turned off for this request; the outcome is shown by the toast in
        // updateFields.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART_USED);
        queryRequestDTO.addAttribute("workOrderPartUsed", workOrderPartUsed);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.execute(queryRequestDTO);
    }

    /**
     * Removes the same dialog id as removeEditProductDialog.
     */
    public void removeEditPartDialog()
    {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

    public void removeEditProductDialog()
    {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

    /**
     * A column width of 0 with weight 1.0 makes the single label take the full row width.
     */
    private void addHeaderRow(String columnName, TableLayout tableLayout, Context context)
    {
        TableRow tr = new TableRow(context);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(2, 2, 10, 2);
        tr.setLayoutParams(layoutParams);

        TextView label = new TextView(context);
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        label.setLayoutParams(rowLayoutParams);
        label.setText(columnName);
        label.setTextAppearance(context, R.style.propertyHeaderAppearance);
        tr.addView(label);

        tableLayout.addView(tr);
    }

    /**
     * Splits the row 0.2 / 0.8 between the check box and the label, and keeps the box in
     * allSerialNmbersChecked.
     */
    private void addSelectAllRow(String columnName, TableLayout tableLayout, Context context)
    {
        TableRow tr = new TableRow(context);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(2, 2, 10, 2);
        tr.setLayoutParams(layoutParams);

        CheckBox selectAllBox = new CheckBox(context);
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
        selectAllBox.setLayoutParams(rowLayoutParams);
        tr.addView(selectAllBox);
        allSerialNmbersChecked = selectAllBox;

        TextView label = new TextView(context);
        rowLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        label.setLayoutParams(rowLayoutParams);
        label.setText(columnName);
        tr.addView(label);

        tableLayout.addView(tr);
    }

    /**
     * Adds a row with one serial number check box. Ticking or unticking the box adds the number to
     * selectedSerialNumbers or removes it.
     */
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, Context context,
            String serialNumbersDelivered)
    {
        TableRow tr = new TableRow(context);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(2, 2, 10, 2);
        tr.setLayoutParams(layoutParams);

        CheckBox serialNumberBox = new CheckBox(context);
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
        serialNumberBox.setLayoutParams(rowLayoutParams);
        tr.addView(serialNumberBox);

        // The listener is attached before the pre-check below, so numbers that start ticked are
        // added to selectedSerialNumbers as well.
        serialNumberBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    selectedSerialNumbers.add(serialNumber);
                }
                else
                {
                    if (selectedSerialNumbers.contains(serialNumber))
                    {
                        selectedSerialNumbers.remove(serialNumber);
                    }
                }
            }

        });

        // This is a substring test on the whole delivered string, not a match against separate
        // numbers, and it needs serialNumbersDelivered to be non-null.
        if (serialNumbersDelivered.contains(serialNumber))
        {
            serialNumberBox.setChecked(true);
        }
        serialNumberCheckBoxList.add(serialNumberBox);

        TextView label = new TextView(context);
        rowLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        label.setLayoutParams(rowLayoutParams);
        label.setText(serialNumber);
        tr.addView(label);

        tableLayout.addView(tr);
    }

    /**
     * Acts only on a RESULT_OK reply from the add screen that carries an actionItem extra; any
     * other reply, including a cancel, leaves this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == LAUNCH_ACTION_ITEM_REQUEST)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    if (data.getExtras() != null && data.getExtras().containsKey("actionItem"))
                    {
                        ParcelableActionItem parcelableActionItetm = (ParcelableActionItem)data.getExtras()
                                .getParcelable("actionItem");
                        ParcelableActionItemResult tActionItemResult = null;
                        if (data.getExtras().containsKey("actionItemResult"))
                        {
                            tActionItemResult = (ParcelableActionItemResult)data.getExtras().getParcelable(
                                    "actionItemResult");
                        }
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        returnIntent.putExtra("actionItem", parcelableActionItetm);
                        // The asset id is stamped onto the returned result only when this screen
                        // was opened for an asset.
                        if (tActionItemResult != null)
                        {
                            if (asset != null)
                            {
                                tActionItemResult.setAssetId(asset.getInstalledProductId());
                            }
                            returnIntent.putExtra("actionItemResult", tActionItemResult);
                        }
                        // Ends this screen as well, so the add screen's result goes straight back
                        // to this activity's caller.
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Splits the scan on ';' and returns the pieces that match no entry. For "A;;B", split keeps
     * the middle empty string, scanLoadItem rejects it, and "" lands in the returned set.
     * currentWorkOrderPartUsed is left at the last piece that did match.
     */
    public Set<String> scanLoadMultiple(String scanContent)
    {
        Set<String> notFoundList = new HashSet<String>();
        if (scanContent != null && scanContent.trim().length() > 0)
        {
            // Check to see if multiple items were scanned
            String[] scannedList = scanContent.split(";");
            if (scannedList != null && scannedList.length > 0)
            {
                for (String sc : scannedList)
                {
                    if (!scanLoadItem(sc))
                    {
                        notFoundList.add(sc);
                    }
                }
            }
        }
        return notFoundList;
    }

    /**
     * Scans the entries in list order. For each entry it tries an exact model match, then an exact
     * SKU match, then a substring match in the serial numbers. The first entry that matches
     * becomes currentWorkOrderPartUsed and the loop stops. Null or blank input returns false
     * without touching that field.
     */
    public boolean scanLoadItem(String scanContent)
    {
        Log.e("MobiDebug", "scan content " + scanContent);

        boolean found = false;
        if (scanContent != null && scanContent.trim().length() > 0)
        {
            if (workOrderPartUsedList != null)
            {
                for (ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList)
                {
                    if (workOrderPartUsed.getModel() != null && workOrderPartUsed.getModel().equals(scanContent))
                    {
                        this.currentWorkOrderPartUsed = workOrderPartUsed;
                        found = true;
                    }
                    else if (workOrderPartUsed.getSku() != null && workOrderPartUsed.getSku().equals(scanContent))
                    {
                        this.currentWorkOrderPartUsed = workOrderPartUsed;
                        found = true;
                    }
                    else if (workOrderPartUsed.getSerialNumbers() != null
                            && workOrderPartUsed.getSerialNumbers().contains(scanContent))
                    {
                        this.currentWorkOrderPartUsed = workOrderPartUsed;
                        found = true;
                    }
                    if (found)
                    {
                        break;
                    }
                }
            }
        }

        return found;
    }

    protected void showTagsNotFoundDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.tags_not_found));

        // Each tag is wrapped in an AdapterItem with a counter starting at 1.
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        int count = 1;
        if (tagListNotFound != null)
        {
            for (String s : tagListNotFound)
            {
                adapter.add(new AdapterItem(count++, s));
            }
        }
        // The list rows and the cancel button share a handler that does nothing, so either one
        // only closes the dialog.
        alertDialogBuilder.setAdapter(adapter, new TagsDialogButtonClickHandler()).setPositiveButton(
                getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler()).create();
        alertDialogBuilder.show();
    }

    /**
     * Handler with no action for any button or list position; the dialog's own dismissal is the
     * only effect.
     */
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
            switch (id)
            {
            case DialogInterface.BUTTON_POSITIVE:
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds the edit dialog for currentWorkOrderPartUsed, and sends any other id to the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog retval = null;
        RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication)getApplication();
        String isoCurrencyCode = ralmeToAndroidApplication.getIsoCurrencyCode();

        switch (id)
        {

        case EDIT_PRODUCT_DIALOG_ID:
            retval = new Dialog(this, R.style.addProductDlgTheme);
            retval.setContentView(R.layout.load_item_add_dialog);
            WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // 6/7 screen width, 4/6 screen height
            retval.getWindow().setLayout((width * 6) / 7, (height * 4) / 6);
            final TextView loadItemDescription = (TextView)retval.findViewById(R.id.load_item_desc);
            final EditText qtyEdit = (EditText)retval.findViewById(R.id.load_item_qty);
            final EditText snEdit = (EditText)retval.findViewById(R.id.load_item_sn);
            final Button deliveryCancelButton = (Button)retval.findViewById(R.id.delivery_item_cancel);
            final Button deliverySaveButton = (Button)retval.findViewById(R.id.delivery_item_save);
            // Fields are filled only when an entry is selected; the second field shows and saves
            // the entry's comments, not serial numbers.
            if (currentWorkOrderPartUsed != null)
            {
                loadItemDescription.setText(currentWorkOrderPartUsed.getProductName());
                qtyEdit.setText(currentWorkOrderPartUsed.getQuantity() + "");
                snEdit.setText(currentWorkOrderPartUsed.getComments());
            }
            deliverySaveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Text that StringUtil cannot read falls back to 0.0. A quantity of 0 is the
                    // same value the delete action sends, and the zero-quantity branch in
                    // updateFields drops any reply with that quantity from the list.
                    double qty = StringUtil.getDoubleValue(qtyEdit.getText().toString(), 0.0);
                    Log.e("MobiDebug", "loadEventItem qty in dialog save " + qty);

                    currentWorkOrderPartUsed.setQuantity(qty);
                    String sn = snEdit.getText().toString();
                    currentWorkOrderPartUsed.setComments(sn);
                    currentWorkOrderPartUsed.setWorkOrderId(workOrder.getWorkOrderId());
                    updateWorkOrderPartUsed(currentWorkOrderPartUsed);
                    // The dialog is removed, not just dismissed, so the next edit rebuilds it with
                    // the new entry's values.
                    removeEditProductDialog();
                }
            });
            deliveryCancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    removeEditProductDialog();
                }
            });
            break;
        default:
            retval = super.onCreateDialog(id);
        }
        return retval;
    }
}
