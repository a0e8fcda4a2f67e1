/*
 * Shows a single sales order and lets the user change its line items, discounts, markups and tax,
 * take payments, check out, and then step through the PDF, signature, payment and print screens.
 * Server work is done by building a BaseQueryRequestDTO and running it on a BaseAsyncTask owned by
 * this activity. The override updateFields(BaseQueryResultsDTO) dispatches each result by query
 * type, usually storing the returned order in salesOrder and redrawing through
 * updateFields(boolean, boolean, boolean). Child screens are started for a result and come back
 * through onActivityResult, keyed by the request-code constants, while the payment and editor
 * dialogs are built by onCreateDialog and discarded with removeDialog so each showing is rebuilt.
 * The salesOrder field is the state most paths read and replace, and createUI has to run first
 * because it binds the layouts and payment maps that the redraw and payment code use.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import java.util.Iterator;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventorySourceType;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import java.util.Vector;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import android.view.ViewGroup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import android.app.Activity;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;

/**
 * The class uses members it does not declare, such as title, layoutId, workOrderForms, fieldMap,
 * footerItems, actionMenuItems, drawableManager, queryResult and customPropertiesTableLayout, so
 * their setup comes from FormViewBaseActivity or its ancestors.
 */
public class SalesOrderActivity extends FormViewBaseActivity {


/**
 * Request codes of the four checkout-flow screens. onActivityResult handles all four in one branch
 * that reloads the order when the returning screen sets salesOrderFlowFlag to true, so a new flow
 * step can reuse that branch by adding its code there.
 */
private static final int CAPTURE_SALES_ORDER_SIGNATURE = 1968;
private static final int SALES_ORDER_PAY = 1970;

/**
 * Ids for showDialog. onCreateDialog builds the dialog for each id it has a case for and passes
 * any other id to super.onCreateDialog, so these values must not collide with ids the superclass
 * builds.
 */
private static final int PAYMENT_DIALOG_ID = 10;
private static final int CASH_PAYMENT_DIALOG_ID = 11;
private static final int CHECK_PAYMENT_DIALOG_ID = 12;
private static final int CONFIRM_CHECKOUT_DIALOG = 13;
private static final int EFT_PAYMENT_DIALOG_ID = 14;
private static final int CONFIRM_PRINT_DIALOG = 15;
private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;
private static final int CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID = 18;
private static final int VOUCHER_PAYMENT_DIALOG_ID = 19;

/**
 * Request codes for the three card-processor screens chosen in PaymentDialogButtonClickHandler.
 * Each has its own branch in onActivityResult that stores the processor's reference on the order
 * with payment type 6, the id paymentMethodNameMap labels as credit card.
 */
private static final int SIMPLIFY_PAYMENT_REQUEST = 1958;
private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
private static final int RENNONIA_PAYMENT_REQUEST_CODE = 1963;

private final static int ITEM_MENU_DIALOG_ID = 1957;
private final static int EDIT_PRODUCT_DIALOG_ID = 1956;

/**
 * One code is shared by every add-item screen (product picker, tab picker, parts and services
 * screens), so onActivityResult tells their results apart by the lineItem or loadEvent extra
 * rather than by code.
 */
private final static int PRODUCT_REQUESTCODE = 1959;
/**
 * The scanner's result text becomes the description filter of a product search in getProductList.
 */
private final static int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
/**
 * Returned by SalesOrderEditActivity. Its result replaces salesOrder and, when the checkoutFlag
 * extra comes back true, resumes checkout.
 */
private final static int EDIT_REQUESTCODE = 1960;

private final static int PRINT_SALES_ORDER = 1969;
/**
 * This has the same value as the literal 1967 used when starting the email and SMS screens, so
 * their results also arrive in the flow branch of onActivityResult.
 */
private final static int VIEW_SALES_ORDER_PDF = 1967;

private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.SalesOrderActivity";

/**
 * The order on screen. Server results that return an order, and the EDIT_REQUESTCODE result,
 * replace it with a new object rather than updating it. Most handlers read it directly, so it is
 * expected to be set before any button or dialog is used.
 */
private ParcelableSalesOrder salesOrder;
private Button editButton;
private Button moreButton;
/**
 * Taken from the salesOrder extra's id or from the salesOrderId extra. When no full order is
 * passed, createUI loads the order by this id.
 */
private long salesOrderId;
/**
 * Set when checkout must wait for a payment. The paths that finish a payment (the payment result
 * and the three card-processor results) or skip it (the Skip button and pay-later type 99) test
 * it, run checkoutOnlineShoppingCart and clear it, so the checkout runs once after the payment
 * step.
 */
private boolean checkoutAfterPayment = false;
/**
 * Set after a non-empty scan and cleared when the scanner returns without RESULT_OK. The
 * add-to-cart result passes it as isMoveToCaptureBarcode, so in scan mode the scanner opens again
 * after each product is added.
 */
private boolean scanMode = false;
/**
 * Read from the application in createUI and used only for payment type 6. Values 2 and 4 open
 * their own processor screens, 3 fetches a client token, and any other value also takes the
 * client-token path.
 */
private int creditCardPaymentProcessorType = 0;
private TextView customerText;
private ImageView editTax;
/**
 * Full customer record from the QUERY_GET_CUSTOMER result; it is null until that query returns.
 * The credit dialog reads its available credit, and several print paths copy it onto the order so
 * the printout has the complete customer.
 */
private ParcelableCustomer customerDetails = null;
/**
 * Set from the refreshSalesOrder or refreshWorkOrder extra that a flow screen returns;
 * refreshSalesOrder takes precedence when both are present.
 */
private boolean refreshWorkOrder = false;
private boolean convertToAssetFlag = false;
private ParcelableWorkOrder workOrder;
private TextView workOrderView;
private TextView projectView;
private TableRow projectRow;
private TableRow workOrderRow;

private String currentScanText;

private ListView listView;
/**
 * Template of a custom discount or markup (type 3) picked from the client list. Its name is used
 * when the custom dialog's name field is left empty, so it is set before that dialog opens.
 */
private ParcelableInvoiceMarkup currentMarkup;
private ParcelableInvoiceDiscount currentDiscount;
private String currencySymbol;

private TableLayout invoiceTable;
private TableLayout invoiceDiscountTable;

private TextView salesOrderDateText;
private TextView salesOrderStatusText;
private TextView salesOrderIdText;
private ParcelableActionItem actionItem;
private ParcelableActionItemResult actionItemResult;

/**
 * Payment types the picker shows, in picker order. PaymentDialogButtonClickHandler maps the
 * clicked position back into this list, so the list must not change between showing the picker and
 * the click; showPaymentDialog replaces it from the application's list each time.
 */
private List<ParcelablePaymentType> paymentTypes;

private int addToInvoiceType = 1;
private int addAsExpenseType = 0;

private RelativeLayout invoiceViewLayout;
private LinearLayout editLineItemLayout;
private LinearLayout itemListLayout;

private ScrollView parentScroll;

/**
 * Email and SMS actions for sales orders, kept in the order they were added to the More menu.
 * MoreDialogButtonClickHandler indexes it with the click position minus the fixed entries before
 * them.
 */
private List<EntityActionDTO> emailEntityActionList;

/**
 * Singular label of the product entity from the application. When it is non-empty, the add buttons
 * read "Add" plus this name instead of their string resource.
 */
private String productNameSingular;

private TableRow taxRow;
private TableRow totalRow;

private TextView customerLabel;
private TextView salesItemListHeader;
private TableRow balanceRow;
private TextView balanceAmount;
private TextView totalAmount;
private TextView taxAmount;
/**
 * True only when the application manages work-order inventory and the user also has
 * MANAGE_SALES_ORDER_INVENTORY access. The line-item editor shows the inventory-source spinner
 * only while this is true and the item is a stock item.
 */
private boolean manageInventory = false;
/**
 * Maps a payment-type id to the string resource shown in the payment picker. showPaymentDialog
 * looks up every offered type here, so each id the application can return needs an entry.
 */
private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
/**
 * Token from the last client-token query. The card screen opens only when it is non-null and
 * non-empty.
 */
private String brainTreeClientToken;

/**
 * Line item picked from the list or the context menu. Both editors write into this object, which
 * is the same instance held in salesOrder's item list, and the save paths find it there by
 * reference with == rather than by equality.
 */
private ParcelableInvoiceItem currentInvoiceItem = null;

/**
 * Sets the layout and title and reads from the intent extras the order or its id, the work order,
 * and the action item with its result. Fills the payment-name map and the default cash and check
 * types, and prepares the image loader. It then requests the order's custom forms and either draws
 * the passed order at once, loading its customer in the background, or requests the order by id
 * and draws it when it arrives.
 */
@Override
public void createUI() {

	title = getResources().getString(R.string.sales_order_short_title);
	layoutId = R.layout.sales_order;
	setContentView(layoutId);

	Bundle extras = getIntent().getExtras();

	RalmeToAndroidApplication woApp = (RalmeToAndroidApplication) getApplication();
	manageInventory = woApp.isManageWorkOrderInventory();

	// Inventory handling needs both the application setting and MANAGE_SALES_ORDER_INVENTORY
	// access. Without the access it is switched off for this screen only; the application setting
	// is left unchanged.
	if(manageInventory && !woApp.hasAccessTo(ActionTypeBO.MANAGE_SALES_ORDER_INVENTORY)){
		manageInventory = false;
	}

	Log.e("MobiDebug", "Manage Inventory "+manageInventory);

	// The intent must carry extras. A full order in the salesOrder extra takes precedence over a
	// bare salesOrderId; with neither key, salesOrderId stays 0 and the order is requested with id
	// 0.
	if (extras.containsKey("salesOrder")) {
		salesOrder = extras.getParcelable("salesOrder");
		salesOrderId = salesOrder.getSalesOrderId();
	} else if (extras.containsKey("salesOrderId")) {
		salesOrderId = extras.getLong("salesOrderId");
	}

	// getWorkOrderFromExtras is inherited. The work order matters later in onBackPressed, which
	// returns action-item data only when one is present, and in the default email entry of the
	// More menu.
	workOrder = getWorkOrderFromExtras(extras);

	if (extras.containsKey("actionItem")) {
		actionItem = extras.getParcelable("actionItem");
	}
	if (extras.containsKey("actionItemResult")) {
		actionItemResult = extras.getParcelable("actionItemResult");
	}

	// transaction type id -> display name resource
	paymentMethodNameMap.put(4, R.string.payment_method_cash);
	paymentMethodNameMap.put(5, R.string.payment_method_check);
	paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
	paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
	paymentMethodNameMap.put(2, R.string.payment_method_paypal);
	paymentMethodNameMap.put(1, R.string.payment_method_retainer);
	paymentMethodNameMap.put(7, R.string.payment_method_eft);
	paymentMethodNameMap.put(99, R.string.payment_method_paylater);
	paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
	paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
	paymentMethodNameMap.put(10, R.string.payment_method_voucher);

	// cash and check
	paymentTypes = new ArrayList<ParcelablePaymentType>();
	paymentTypes.add(new ParcelablePaymentType(4));
	paymentTypes.add(new ParcelablePaymentType(5));

	invoiceViewLayout = (RelativeLayout) findViewById(R.id.invoice_view_layout);

	editLineItemLayout = (LinearLayout) findViewById(R.id.edit_line_item_layout);

	// The loader is pointed at serverIp with the ssl setting, so the product images in the
	// line-item editor are fetched from that server.
	drawableManager = new DrawableManager();
	drawableManager.setServerIp(serverIp);
	drawableManager.setSsl(ssl);

	// Forms are requested before the order is drawn and load in the background. A non-empty result
	// calls updateDefaultForms, and every redraw also calls it, so the custom-field table fills in
	// whether the forms arrive before or after the order.
	getSalesOrderForms();

	// A passed order is drawn straight away without a server round trip. Only its customer is
	// fetched, and the QUERY_GET_CUSTOMER result redraws with customerDetails set.
	if (salesOrder != null) {
		updateFields(false, false, false);
		if(salesOrder.getCustomer()!= null){
			getCustomer(salesOrder.getCustomer().getCustomerId());
		}
	}else{
		getSalesOrder(salesOrderId);
	}


	useNaturalOrientation = true;

	// These run after the first draw above, so the footer built during that draw sees
	// productNameSingular still null and shows the default add label until the next redraw.
	productNameSingular = woApp.getEntitySingular(RalmeToEntityType.PRODUCT.getId());

	creditCardPaymentProcessorType = woApp.getCreditCardProcessorType();

}



/**
 * Inflates online_product_menu for a long-pressed row; onContextItemSelected handles both the
 * online and the plain delete ids the same way.
 */
@Override
   public void onCreateContextMenu(ContextMenu menu, View v,
           ContextMenu.ContextMenuInfo menuInfo) {
               super.onCreateContextMenu(menu, v, menuInfo);
               getMenuInflater().inflate(R.menu.online_product_menu, menu);
   }

    /**
     * Acts on the row at info.position in listView's adapter. Delete goes through the server cart
     * for online orders (type 2) and otherwise filters the in-memory list and redraws. Edit sets
     * currentInvoiceItem and opens the inline editor. The method returns true for every item id,
     * including ones it does not handle.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item) {

        ParcelableInvoiceItem selectedItem;

        switch (item.getItemId()) {
        case R.id.sales_order_online_item_delete:
        case R.id.sales_order_item_delete:
            // Delete shopping cart item
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            selectedItem = (ParcelableInvoiceItem) listView
                    .getAdapter().getItem(info.position);

            // remove item from sales order; online orders (type 2) go through the shopping cart
            if(salesOrder.getTypeId() == 2){
            	// The server deletes by product id and returns the updated order, which the
            	// QUERY_DELETE_FROM_SHOPPING_CART branch stores and draws.
            	deleteShoppingCart(selectedItem.getProductId());
            }else{
            	// The local list changes at once, so the redraw can follow immediately instead of
            	// waiting for a result.
            	deleteInvoiceItemFromSalesOrder(selectedItem);
            	updateFields(false, false, false);
            }
            break;
        case R.id.sales_order_online_item_edit:
        	// Edit online shopping cart item
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            currentInvoiceItem = (ParcelableInvoiceItem) listView
                    .getAdapter().getItem(info.position);
            showEditLineItem();
            return true;
        }
        return true;
    }
	/**
	 * Rebuilds the item list without the first entry whose product id and quantity both equal the
	 * given item's, so later duplicates stay: removing A×2 from [A×2, B×1, A×2] leaves [B×1, A×2].
	 * It then sends the item's product, quantity and serial numbers to the local inventory update
	 * with removeFlag false, and saves the order as pending. A null item or a null salesOrder does
	 * nothing, and a null item list is replaced by an empty one.
	 */
	private void deleteInvoiceItemFromSalesOrder(final ParcelableInvoiceItem invoiceItem) {
		if(invoiceItem != null){
			List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
			if(salesOrder != null){
				if(salesOrder.getInvoiceItemList() != null){
					boolean removeItemFound = false;
					// drop only the first item matching product and quantity
					for(ParcelableInvoiceItem item: salesOrder.getInvoiceItemList()){
						// After the first match is skipped, every remaining entry is copied
						// without comparison.
						if(!removeItemFound){
							if(item.getProductId() == invoiceItem.getProductId() &&
									item.getQuantity() == invoiceItem.getQuantity()){
								removeItemFound = true;
								continue;
							}
						}
						invoiceItemList.add(item);
					}

				}
				// The new list replaces the old one, so any other reference to the old list no
				// longer reflects the order.
				salesOrder.setInvoiceItemList(invoiceItemList);

				updateLocalInventory(invoiceItem.getProductId(), invoiceItem.getQuantity(), invoiceItem.getSerialNumbers(), false);

				updatePendingSalesOrder();
			}

		}
	}

/**
 * Requests the customer quietly, with no progress dialog and setProcessError(false). The
 * QUERY_GET_CUSTOMER branch of updateFields stores it in customerDetails and redraws.
 */
public void getCustomer(final long customerId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
    dto.addAttribute("customerId", customerId);
    BaseAsyncTask getCustomerTask = new BaseAsyncTask(this);
    getCustomerTask.setProcessError(false);
    getCustomerTask.setShowProgressDialog(false);
    getCustomerTask.execute(new BaseQueryRequestDTO[] {dto});
}

/**
 * Reloads using the current order's id, so salesOrder must be set. The discount and tax results,
 * the refresh action and parts of the checkout flow call it to show the server's state.
 */
private void getSalesOrder() {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
    dto.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
    BaseAsyncTask getSalesOrderTask = new BaseAsyncTask(this);

    getSalesOrderTask.execute(new BaseQueryRequestDTO[] {dto});
}

/**
 * Loads by an explicit id, for createUI when the intent carried only the id. The
 * QUERY_GET_SALES_ORDER result stores the order, redraws, and then loads the customer if it is not
 * yet loaded.
 */
private void getSalesOrder(final long salesOrderId) {
				BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
				dto.addAttribute("salesOrderId", salesOrderId);
				BaseAsyncTask getSalesOrderTask = new BaseAsyncTask(this);
			    getSalesOrderTask.execute(new BaseQueryRequestDTO[] {dto});

}

/**
 * Quietly asks for the custom forms with form holder type 7. A successful result replaces
 * workOrderForms and, when non-empty, redraws the custom-field table; a failure shows
 * get_customer_forms_failed.
 */
public void getSalesOrderForms(){
				BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS);
				dto.addAttribute("formHolderType", 7);
				BaseAsyncTask task = new BaseAsyncTask(this);
				task.setShowProgressDialog(false);
				task.setProcessError(false);
				task.execute(new BaseQueryRequestDTO[]{dto});
}

/**
 * Sends product id, quantity, serial numbers and removeFlag to QUERY_UPDATE_LOCAL_INVENTORY
 * quietly, without a progress dialog or error processing.
 */
private void updateLocalInventory(long productId, double qty, String serialNumbers, boolean removeFlag) {

	BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_LOCAL_INVENTORY);
    dto.addAttribute("productId", productId);
    dto.addAttribute("qty", qty);
    dto.addAttribute("serialNumbers", serialNumbers);
    dto.addAttribute("removeFlag", removeFlag);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.setProcessError(false);
    task.setShowProgressDialog(false);
    task.execute(new BaseQueryRequestDTO[] {dto});
	}

/**
 * Sends the whole order together with the product id. Callers set the line with setNewLineItem
 * first, and the QUERY_ADD_TO_SHOPPING_CART result replaces salesOrder, records the action item
 * result and redraws.
 */
private void addToShoppingCart(long productId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TO_SHOPPING_CART);
    dto.addAttribute("productId", productId);
    dto.addAttribute("salesOrder", salesOrder);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.execute(new BaseQueryRequestDTO[] {dto});

}

/**
 * Callers put the edited line on the order with setNewLineItem before calling. The
 * QUERY_UPDATE_SHOPPING_CART result replaces salesOrder and redraws.
 */
private void updateShoppingCart(long productId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_SHOPPING_CART);
    dto.addAttribute("productId", productId);
    dto.addAttribute("salesOrder", salesOrder);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.execute(new BaseQueryRequestDTO[] {dto});

}

/**
 * Sends the order with the product id to remove. The QUERY_DELETE_FROM_SHOPPING_CART result
 * replaces salesOrder and redraws.
 */
private void deleteShoppingCart(long productId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_FROM_SHOPPING_CART);
    dto.addAttribute("productId", productId);
    dto.addAttribute("salesOrder", salesOrder);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.execute(new BaseQueryRequestDTO[] {dto});

}

/**
 * Sends the order carrying the payment set by setNewPayment. The QUERY_ADD_SALES_ORDER_PAYMENT
 * result takes the returned order, saves it as pending, redraws and runs a waiting checkout.
 */
private void addPayment() {

	BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
	dto.addAttribute("salesOrder", salesOrder);
	BaseAsyncTask task = new BaseAsyncTask(this);
	task.execute(new BaseQueryRequestDTO[] {dto});
}

/**
 * Validates required custom fields, then either asks for payment first or sends
 * QUERY_CHECKOUT_ONLINE_ORDER. The first required field whose value is null or empty opens
 * SalesOrderEditActivity with checkoutFlag true and stops here; when that screen returns
 * checkoutFlag true, its EDIT_REQUESTCODE result calls this method again with the edited order.
 * Under pay option 3, an unpaid positive total sets checkoutAfterPayment and opens the payment
 * picker, and the payment paths call back here once the payment is made or skipped.
 */
private void checkoutOnlineShoppingCart() {

	boolean checkoutAllowed = true;

	// An order without custom fields gets an empty filled form from a default form, so the
	// required fields of that form are checked as empty. With several default forms the last one
	// wins, because each replaces the previous.
	if(salesOrder.getCustomFields() == null){
		if(workOrderForms != null){
			for(ParcelableMobiForm form: workOrderForms){
				if(form.isDefaultFlag()){
					ParcelableFilledForm customField = form.createEmptyFilledForm();
					salesOrder.setCustomFields(customField);
				}
			}
		}
	}

	if(salesOrder.getCustomFields() != null && salesOrder.getCustomFields().getFieldList() != null){
		for(ParcelableFilledField field: salesOrder.getCustomFields().getFieldList()){
			// Templates come from fieldMap by form field id. A field with no template, or whose
			// template is not required, never blocks checkout.
			ParcelableMobiField fieldTemplate = fieldMap.get(field.getFormFieldId());
			if(fieldTemplate != null && fieldTemplate.isRequired() && (field.getValue() == null || field.getValue().isEmpty())){
				Toast toast = Toast.makeText(this, getResources().getString(R.string.required_field_before_checkout_message), Toast.LENGTH_SHORT);
				toast.show();
				Intent intent = new Intent(this, SalesOrderEditActivity.class);
				intent.putExtra("salesOrder",salesOrder);
				if(workOrderForms != null)
					intent.putParcelableArrayListExtra("salesOrderForms",(ArrayList<? extends Parcelable>) workOrderForms);
				intent.putExtra("checkoutFlag", true);
				startActivityForResult(intent, EDIT_REQUESTCODE);
				checkoutAllowed = false;
				break;
			}
		}
	}

	if(checkoutAllowed){

		RalmeToAndroidApplication woApp = (RalmeToAndroidApplication) getApplication();
		boolean canViewPrice = !woApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		// Same tax choice as the main screen: the order's rate if positive, else the customer's,
		// else the application default.
		double taxPercent = getDefaultTaxRate();
		// pay option 3: payment is required before checkout
		boolean requiredPrechargeBeforeCheckout =
				((woApp.getSalesOrderCheckoutPayOption() == 3)
						&& salesOrder.getTotal(taxPercent) > 0  && salesOrder.getPaidAmount() < salesOrder.getTotal(taxPercent));

		// Example under option 3: a total of 100.00 with 40.00 paid opens the picker, while 100.00
		// paid or a zero total sends the checkout. Users without price access skip the payment
		// step even under option 3.
		if(requiredPrechargeBeforeCheckout && canViewPrice){
			checkoutAfterPayment = true;
			showPaymentDialog();
		}else{
			BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHECKOUT_ONLINE_ORDER);
			dto.addAttribute("salesOrder", salesOrder);
			BaseAsyncTask task = new BaseAsyncTask(this);
			task.execute(new BaseQueryRequestDTO[] {dto});
		}

	}

}


	/**
	 * Saves the whole order quietly through QUERY_UPDATE_PENDING_SALES_ORDER. It follows local
	 * deletes and the recorded payments, so the stored order matches the screen.
	 */
	private void updatePendingSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PENDING_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		Log.e("MobiDebug", "Sending payment info for sales order");

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(request);
	}

	/**
	 * Sends the order to QUERY_ADD_SALES_ORDER. The confirm-checkout dialog calls it for
	 * non-online orders after setting status 2, and the first add branch of updateFields takes the
	 * result.
	 */
	private void addSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * Used after a load event adds items. Its result goes to the same updateFields branch as
	 * QUERY_ADD_SALES_ORDER, which replaces salesOrder and redraws.
	 */
	private void addOnlineSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ONLINE_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * Its QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER result is the one that drives the checkout flow
	 * inside updateFields.
	 */
	private void saveBeforeCheckoutSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * The QUERY_DELETE_SALES_ORDER result opens SalesOrderListActivity.
	 */
	private void deleteSalesOrder() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_ORDER);
		request.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * Needs salesOrder with a customer, because the customer id is read directly. The result opens
	 * the card screen for the order's balance, or shows a toast when no token came back.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		request.addAttribute("customerId", salesOrder.getCustomer().getCustomerId());

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * Handles each finished query by type. Results that carry an order replace salesOrder and
	 * redraw; product-search results add a single match to the cart; checkout results may start
	 * the post-checkout flow; discount and tax results reload the order; payment results save and
	 * may resume checkout; the forms result fills workOrderForms. The casts to
	 * ObjectQueryResultsDTO and ListQueryResultsDTO rely on each query type producing that result
	 * class.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) {
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
			// The customer is fetched only while customerDetails is null, so later reloads of the
			// order reuse the first customer record.
			if (this.customerDetails == null && this.salesOrder != null && this.salesOrder.getCustomer() != null)
				getCustomer(this.salesOrder.getCustomer().getCustomerId());
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			this.customerDetails = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// The search result is also kept in the inherited queryResult field.
			this.queryResult = queryResult;
			List productList = ((ListQueryResultsDTO) queryResult).getList();
			// Only an exact single match is added. A barcode that matches two products shows
			// more_than_one_product_found_for_scan, and a null or empty list shows
			// no_product_found_for_scan; neither case changes the order.
			if (productList != null && productList.size() == 1) {
				ParcelableProduct product = (ParcelableProduct) productList.get(0);
				ParcelableInvoiceItem item = new ParcelableInvoiceItem();
				item.setProductId(product.getProductId());
				item.setCost(product.getCost());
				item.setName(product.getName());
				item.setCategory(product.getCategoryName());
				item.setBrand(product.getBrand());
				// The new line starts at quantity 1 with the product's cost, price, name, category
				// and brand. A product that has serial numbers takes currentScanText as its
				// serials.
				item.setQuantity(1.00);
				item.setPrice(product.getPrice());

				if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0)
					item.setSerialNumbers(this.currentScanText);

				salesOrder.getInvoiceItemList().add(item);
				// An order without a type becomes type 2, so later edits and deletes of its lines
				// go through the shopping cart.
				if (salesOrder.getTypeId() <= 0)
					salesOrder.setTypeId(2);
				// The line is appended locally and marked as the new line before addToShoppingCart
				// sends the order; the response then replaces the whole order.
				salesOrder.setNewLineItem(item);
				this.addToShoppingCart(item.getProductId());
			} else if (productList != null && productList.size() > 1) {
				Toast.makeText(this,
						getResources().getString(R.string.more_than_one_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ONLINE_SALES_ORDER) {
			// Handles QUERY_ADD_SALES_ORDER and QUERY_ADD_ONLINE_SALES_ORDER results. Success
			// stores the returned order, records the action item result and redraws, passing the
			// print option as isMoveToPrint; failure shows sales_order_checkout_failed.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {
						// Recording happens here because the saved order now has the id that the
						// action item result points to.
						updateActionItemResult();
						updateFields(false, false,
								((RalmeToAndroidApplication) getApplication()).isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER) {
			// Because QUERY_ADD_SALES_ORDER is matched by the branch above first, only
			// QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER results reach this one.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {

						// Follows the first step that is enabled, in this order: PDF, then
						// signature, then pay, then print. The pay step needs pay option 2 and
						// ADD_PAYMENT access. The request codes of the four steps come
						// back with each activity's result, so the returning step can be told
						// apart.
						if (application.isFollowSalesOrderCheckoutFlow()) {
							if (application.isShowSalesOrderPdfOptionAfterCheckout()) {
								Intent intent = new Intent(SalesOrderActivity.this,
										SalesOrderPdfActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
							} else if (application.isCaptureSalesOrderSignatureOptionAfterCheckout()) {
								Intent intent = new Intent(SalesOrderActivity.this,
										SalesOrderCaptureSignatureActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								if (this.workOrderForms != null)
									intent.putParcelableArrayListExtra("invoiceForms",
											(ArrayList) this.workOrderForms);
								startActivityForResult(intent, CAPTURE_SALES_ORDER_SIGNATURE);
							} else if (application.getSalesOrderCheckoutPayOption() == 2
									&& application.hasAccessTo(ActionTypeBO.ADD_PAYMENT)) {
								Intent intent = new Intent(SalesOrderActivity.this,
										SalesOrderPayActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", true);
								startActivityForResult(intent, SALES_ORDER_PAY);
							} else {
								if (application.isSalesOrderCheckoutPrintOption())
									goPrint(PRINT_SALES_ORDER);
							}
						}

						// The order is redrawn even when a flow screen was just started, so the
						// screen underneath shows the saved order; the flow screen's own result
						// may reload it again.
						updateActionItemResult();
						updateFields(false, false,
								((RalmeToAndroidApplication) getApplication()).isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_ONLINE_ORDER) {
			// The online checkout result replaces salesOrder. With the checkout flow on,
			// checkoutFlow picks the next screen and no redraw happens here; otherwise the order
			// is redrawn with the print option as isMoveToPrint.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {

						if (application.isFollowSalesOrderCheckoutFlow()) {
							checkoutFlow();
						} else 
							this.updateFields(false, false,
								application.isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER) {
			// The list screen is started on top; this activity is not finished here.
			startActivity(new Intent(this, SalesOrderListActivity.class));
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_DISCOUNT) {
			// The toast appears only when the server returns the discount, but the order is
			// reloaded either way so the totals match the server.
			ParcelableInvoiceDiscount invoice = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) queryResult).getObj();
			if (invoice != null)
				Toast.makeText(this, getResources().getString(R.string.discount_added_successfully),
						Toast.LENGTH_SHORT).show();
			this.getSalesOrder();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_REMOVE_DISCOUNT) {
			ParcelableInvoiceDiscount invoice = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) queryResult).getObj();
			if (invoice != null)
				Toast.makeText(this, getResources().getString(R.string.discount_removed_successfully),
						Toast.LENGTH_SHORT).show();
			this.getSalesOrder();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TAX) {
			// Same pattern as discounts: a returned invoice shows the toast, and the order is
			// reloaded in every case.
			ParcelableInvoice invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) queryResult).getObj();
			if (invoice != null)
				Toast.makeText(this, getResources().getString(R.string.tax_updated_successfully),
						Toast.LENGTH_SHORT).show();
			this.getSalesOrder();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT) {
			// Success replaces salesOrder with the returned order and redraws; failure keeps the
			// local order and shows the failure toast.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
				if (objQueryResult != null) {
					salesOrder = (ParcelableSalesOrder) objQueryResult.getObj();
					if (salesOrder != null) {
						updateFields(false, false,
								((RalmeToAndroidApplication) getApplication()).isSalesOrderCheckoutPrintOption());
					}
				}
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.sales_order_checkout_failed));
			}
			// The pending save and the plain redraw follow whether or not the payment succeeded,
			// so the saved and shown order is whatever salesOrder holds at this point.
			this.updatePendingSalesOrder();
			this.updateFields(false, false, false);

			// after payment was done (even if failed) we checkout
			if (this.checkoutAfterPayment) {
				this.checkoutOnlineShoppingCart();
				this.checkoutAfterPayment = false;
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_TO_SHOPPING_CART) {
			// The cart result replaces salesOrder, records the action item result now that the
			// order exists, and redraws with scanMode as isMoveToCaptureBarcode, which reopens the
			// scanner while scanning.
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateActionItemResult();
			this.updateFields(false, this.scanMode, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_SHOPPING_CART) {
			// Update and delete results only replace the order and redraw.
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_FROM_SHOPPING_CART) {
			this.salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
			this.updateFields(false, false, false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			// The result must hold a ParcelableString; its text is the client token for the card
			// screen.
			ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO) queryResult;
			if (objQueryResult != null && objQueryResult.getObj() != null) {
				this.brainTreeClientToken = ((ParcelableString) objQueryResult.getObj()).getStr();
				// A null or empty token shows the same toast as a missing result. The amount
				// charged is the order balance, and the request code is BRAINTREE_PAYMENT_REQUEST_CODE.
				if (this.brainTreeClientToken != null && !this.brainTreeClientToken.isEmpty()) {
					String displayName = getResources().getString(R.string.sales_order_text)
							+ " - " + this.salesOrder.getCustomer().getCustomerName();
					goToBraintreePayment(this.brainTreeClientToken, displayName,
							salesOrder.getBalance(),
							getResources().getString(R.string.sales_order_pay_text),
							BRAINTREE_PAYMENT_REQUEST_CODE);
				} else
					Toast.makeText(SalesOrderActivity.this,
							getResources().getString(R.string.unable_to_pay_using_credit_card_option),
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(SalesOrderActivity.this,
						getResources().getString(R.string.unable_to_pay_using_credit_card_option),
						Toast.LENGTH_SHORT).show();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS) {
			// Failure keeps the previous workOrderForms and shows a toast. Success with an empty
			// list replaces the forms but skips the redraw.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.workOrderForms = (ArrayList) ((ListQueryResultsDTO) queryResult).getList();
				if (this.workOrderForms != null && this.workOrderForms.size() > 0)
					updateDefaultForms();
			} else {
				showToast(Toast.LENGTH_SHORT,
						getResources().getString(R.string.get_customer_forms_failed));
			}
		}
	}

	/**
	 * Opens the print screen for the application's printer type: types 4 to 6 use
	 * BxlPrintMainActivity and any other value uses DOPrintMainActivity. The order is sent with
	 * salesOrderFlowFlag true. A positive requestCode starts the screen for a result, as the
	 * checkout flow does with PRINT_SALES_ORDER, and 0 starts it without one, as the More menu
	 * does.
	 */
	public void goPrint(int requestCode) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		Intent intent = null;
		switch (application.getPrinterType()) {
		case 1:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		case 2:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		case 3:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		case 4:
			intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
			break;
		case 5:
			intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
			break;
		case 6:
			intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
			break;
		default:
			intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
			break;
		}
		intent.putExtra("salesOrder", salesOrder);
		intent.putExtra("salesOrderFlowFlag", true);
		// Without a result, the print screen cannot trigger the reload that the flow branch of
		// onActivityResult performs.
		if (requestCode > 0)
			startActivityForResult(intent, requestCode);
		else
			startActivity(intent);
	}

	/**
	 * Fills the action item result from the current order: the current time, the action item's
	 * type ids and entity type, and the order id as entity id. It sets the action item's status to
	 * 3 and sends both. It runs only when both came with the intent and the result has no id yet
	 * (0 or less), and salesOrder must be set.
	 */
	public void updateActionItemResult() {
		if (this.actionItem != null && this.actionItemResult != null
				&& this.actionItemResult.getActionItemResultId() <= 0) {
			this.actionItemResult.setTimestamp(System.currentTimeMillis());
			this.actionItemResult.setTypeActionItemId(this.actionItem.getTypeActionItemId());
			this.actionItemResult.setTypeActionItemTypeId(this.actionItem.getTypeActionItemTypeId());
			this.actionItemResult.setEntityId(this.salesOrder.getSalesOrderId());
			this.actionItemResult.setEntityTypeId(this.actionItem.getEntityTypeId());
			this.actionItem.setActionItemStatusId(3);
			updateActionItem(this.actionItem, this.actionItemResult);
		}
	}

	/**
	 * Sends the action item and its result together in one QUERY_UPDATE_ACTION_ITEM request, with
	 * the default progress and error settings.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		request.addAttribute("actionItem", actionItem);
		request.addAttribute("actionItemResult", actionItemResult);
		asyncTask.execute(request);
	}

	
	/**
	 * Builds a managed dialog the first time showDialog is called for its id. The payment dialogs
	 * prefill the amount with total minus paid, rounded. Their OK button reads the field, puts a
	 * ParcelablePayment with the method's type id on the order through setNewPayment, and sends it
	 * with addPayment. The payment dialogs call removeDialog for their id when their buttons close
	 * them, so the next showing is rebuilt with the current balance.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String currencyCode= mApp.getIsoCurrencyCode();
		int currencyPrecision  = mApp.getCurrencyDecimalPrecision();
		// This rate is the application default as read, without the customer and order rates that
		// getDefaultTaxRate applies, and every payment dialog below computes its total with it.
		final double defaultTaxRate = mApp.getDefaultTaxRate();
		// Price rows in the product dialog are hidden when the user has
		// CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE.
		boolean toDisplayPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		
		switch(id){
		// The product editor works on currentInvoiceItem, which must be set before showDialog. The
		// dialog is removed on OK or Cancel, so each showing reads the item fresh.
		case EDIT_PRODUCT_DIALOG_ID: // edit sales item product
			dialog = new Dialog(this,R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_edit_product_dialog);	
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height =  0 * dm.heightPixels;
			params.width =  0 * dm.widthPixels;
			
			final TextView addProductName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final ImageView addProductImg = (ImageView)dialog.findViewById(R.id.sales_order_add_product_img);
			final TextView addProductTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
			final TextView addProductCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView addProductStock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			final TextView addProductPricePlusTax =  (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
			final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
			final TextView productSku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			
			//User Permission 
			final TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			final TableRow priceIncludesTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
			final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
			
			final TableRow addProductDescRow =(TableRow) dialog.findViewById(R.id.invoice_item_desc_row);
			final EditText addProductDesc = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
			final TableRow editPriceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			
			final EditText addProductPrice = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);
			final EditText addProductRebate = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
			final EditText addProductQty = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
			
			// Quantity accepts whole numbers only, while the rebate accepts signed decimals.
			addProductQty.setInputType(InputType.TYPE_CLASS_NUMBER);
			addProductRebate.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			
			addProductImg.setVisibility(View.GONE);
			
			if(toDisplayPrice){
				priceRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				priceIncludesTaxRow.setVisibility(View.VISIBLE);
			}
			else{
				priceRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				priceIncludesTaxRow.setVisibility(View.GONE);
			}	
			// Without a current item the fields stay empty.
			if(currentInvoiceItem != null){
				addProductName.setText(currentInvoiceItem.getName());
				
				if(currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0 ){
					addProductCategory.setText(currentInvoiceItem.getCategory());
				}
				
				if(currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0){
					addProductDesc.setText(currentInvoiceItem.getDesc());
				}
				
				if(currentInvoiceItem.getSku() != null){
					productSku.setText(currentInvoiceItem.getSku());
				}
				
				// Tax and price-with-tax are formatted with the ISO currency code and the currency
				// precision; price-with-tax uses the application default rate from above.
				addProductTax.setText(StringUtil.getFormattedCurrencyString(currencyCode,
						currentInvoiceItem.getTax() ,
						currencyPrecision));				
				addProductPricePlusTax.setText(StringUtil.getFormattedCurrencyString(currencyCode,
						currentInvoiceItem.getPricePlusTax(defaultTaxRate) ,
						currencyPrecision));
				
				// The stock field shows the line quantity, the same value as the quantity field.
				addProductStock.setText(currentInvoiceItem.getQuantity()+"");
				addProductQty.setText(currentInvoiceItem.getQuantity()+"");
				
				if(toDisplayPrice){
					editPriceRow.setVisibility(View.VISIBLE);	
					// Price editing needs CAN_EDIT_SALES_ITEM_PRICE; without it the price row
					// still shows, but the field is disabled.
					if(mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE))
						addProductPrice.setEnabled(true);
					else
						addProductPrice.setEnabled(false);
				}
				else{
					editPriceRow.setVisibility(View.GONE);
				}
				// The rebate row is hidden, yet its field is filled and OK reads it back, so the
				// item's rebate percent round-trips: a stored 5.0 is shown as "5.0" and saved
				// again as 5.0.
				rebateRow.setVisibility(View.GONE);
				addProductRebate.setText(currentInvoiceItem.getRebatePercent()+"");
			}
			
			final Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			final Button okButton =(Button) dialog.findViewById(R.id.sales_order_add_product_add);
			okButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// invoiceItem is currentInvoiceItem itself, so the new values land on
							// the object already in the order's list before anything is sent.
							final ParcelableInvoiceItem invoiceItem = currentInvoiceItem;
							
							// Quantity and unit-of-measure quantity both take the integer parse of
							// the same field, with 0 as the default; rebate and price take the
							// decimal parse.
							invoiceItem.setQuantity(StringUtil.getIntValue(addProductQty.getText().toString(), 0));
							invoiceItem.setUmQty(StringUtil.getIntValue(addProductQty.getText().toString(), 0));
							invoiceItem.setRebatePercent(StringUtil.getDoubleValue(addProductRebate.getText().toString(), 0));
							invoiceItem.setPrice(StringUtil.getDoubleValue(addProductPrice.getText().toString(),0));
							invoiceItem.setDesc(addProductDesc.getText().toString());
							
							removeProductDialog();
							final Intent resultIntent = new Intent();

							// Only online orders (type 2) send the change, through
							// updateShoppingCart. Other types keep the in-memory edit and show
							// cannot_edit_local_inventory.
							if(salesOrder.getTypeId() == 2) {
								
								Iterator itemIter = salesOrder.getInvoiceItemList().iterator();
								
								ParcelableInvoiceItem itemToEdit = null;
								while(itemIter.hasNext()){
									itemToEdit = (ParcelableInvoiceItem)itemIter.next();
									
									// The match is by reference, so an item picked before
									// salesOrder was replaced by a server result finds no match,
									// and nothing is sent.
									if(itemToEdit == currentInvoiceItem){
										salesOrder.setNewLineItem(invoiceItem);
										updateShoppingCart(itemToEdit.getProductId());
										break;
									}
								}
							} else {
								showToast(Toast.LENGTH_LONG, getResources().getString(R.string.cannot_edit_local_inventory) );
								
							}
						}
					}); 
			
			cancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeProductDialog();
						}
					});
			
			// Cancelling this dialog, for example with the back key, finishes the whole activity
			// rather than only the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			break;
		case CASH_PAYMENT_DIALOG_ID: // cash payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			int width = display.getWidth(); 
			int height = display.getHeight(); 
			// Each payment dialog is sized to six sevenths of the screen width and three fifths of
			// its height.
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView paymentTotal = (TextView)  dialog.findViewById(R.id.sales_order_total);
			final EditText amount = (EditText)  dialog.findViewById(R.id.sales_order_amount);
			// Example: a total of 120.00 with 20.00 paid prefills 100.0. This dialog rounds to 2
			// places, whereas the other payment dialogs round to the currency precision.
			final double total =  MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),2);
			if(salesOrder != null){
				paymentTotal.setText(
						StringUtil.getFormattedCurrencyString(currencyCode, total ,currencyPrecision));
				amount.setText(total +"");
			}
			
			final Button cashCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button cashOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_cash);
			cashOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeCashDialog();
							double am = StringUtil.getDoubleValue(amount.getText().toString(), 0);
							// An amount above the balance becomes change: entering 150 against
							// 100.0 shows the return-change message with 50.0 and records 100.0.
							// Amounts at or below the balance are recorded as entered.
							if(am > total){
								double changeVal = am - total;
								if(changeVal > 0){
									changeVal = StringUtil.roundTo2Decimals(changeVal);
									String msg = getResources().getString(R.string.return_change)+" : "+changeVal;

									Toast.makeText(SalesOrderActivity.this, msg, Toast.LENGTH_LONG).show();
									am = total;
								}
							}
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(am);
							// 4 is cash in paymentMethodNameMap.
							newPayment.setPaymentTypeId(4);
							
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			cashCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCashDialog();
						}
					});
			break;
		case CHECK_PAYMENT_DIALOG_ID: // check payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_check_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView ctotal = (TextView)  dialog.findViewById(R.id.sales_order_total);
			final EditText checkamount = (EditText)  dialog.findViewById(R.id.sales_order_amount);
			final EditText checkNumber = (EditText)  dialog.findViewById(R.id.sales_order_check_number);
			final EditText bankName = (EditText)  dialog.findViewById(R.id.sales_order_bank_name);
			if(this.salesOrder != null){

				// Unlike cash, an amount above the balance is recorded as entered, with no change
				// shown.
				final double t =  MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				ctotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, t,
						currencyPrecision));
				checkamount.setText(t +"");
			}
			final Button checkCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button checkOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_cash);
			checkOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCheckDialog();
							double am = StringUtil.getDoubleValue(checkamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(am);
							// 5 is check; the check number and bank name are stored on the payment
							// as typed, even when empty.
							newPayment.setPaymentTypeId(5);
							newPayment.setCheckNumber(checkNumber.getText().toString());
							newPayment.setBankName(bankName.getText().toString());
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			checkCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCheckDialog();							
						}
					});
			break;
		// EFT, wire transfer, card without processing and voucher share the
		// sales_order_pay_eft_dialog layout and differ only in the type id and whether the
		// reference field is read.
		case EFT_PAYMENT_DIALOG_ID: // EFT payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView eTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText eamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			final double amt = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
		
			if(this.salesOrder != null){			
				eTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, amt,
						currencyPrecision));
				eamount.setText(amt +"");
			}
			
			final Button eftCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button eftOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			eftOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeEftDialog();
							double am = StringUtil.getDoubleValue(eamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(am);
							// 7 is EFT; this dialog does not read the reference field.
							newPayment.setPaymentTypeId(7);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			eftCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeEftDialog();							
						}
					});
			break;
		case WIRE_TRANSFER_PAYMENT_DIALOG_ID: // wire transfer payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView wTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText wRef = (EditText)  dialog.findViewById(R.id.payment_reference);
			final EditText wamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			if(this.salesOrder != null){
				
				double wisul = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				wTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, wisul,
						currencyPrecision));
				wamount.setText(wisul +"");
			}
			
			final Button wCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button wOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			wOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeWtDialog();
							double wam = StringUtil.getDoubleValue(wamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(wam);
							// The reference is stored in the payment's check-number field; 8 is
							// wire transfer.
							newPayment.setCheckNumber(wRef.getText().toString());
							newPayment.setPaymentTypeId(8);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			wCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeWtDialog();							
						}
					});
			break;
		case CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID: // card payment without processing
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView ccTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText ccRef = (EditText)  dialog.findViewById(R.id.payment_reference);
			final EditText ccamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			if(this.salesOrder != null){
				
				double ccisul = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				ccTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, ccisul,
						currencyPrecision));
				ccamount.setText(ccisul +"");
			}
			
			final Button ccCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button ccOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			ccOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeCCNoProcessDialog();
							
							double ccam = StringUtil.getDoubleValue(ccamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(ccam);
							// Same reference handling as wire transfer; 3 is credit card without
							// processing.
							newPayment.setCheckNumber(ccRef.getText().toString());
							newPayment.setPaymentTypeId(3);
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			ccCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeCCNoProcessDialog();							
						}
					});
			break;
		case VOUCHER_PAYMENT_DIALOG_ID: // voucher payment
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView vTotal = (TextView)  dialog.findViewById(R.id.sales_order_etf_total);
			final EditText vRef = (EditText)  dialog.findViewById(R.id.payment_reference);
			final EditText vamount= (EditText)  dialog.findViewById(R.id.sales_order_etf_amount);
			
			if(this.salesOrder != null){
				
				double visul = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				vTotal.setText(StringUtil.getFormattedCurrencyString(currencyCode, visul,
						currencyPrecision));
				vamount.setText(visul +"");
			}
			
			final Button vCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
			final Button vOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_etf);
			vOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							removeVoucherDialog();
							
							double vx = StringUtil.getDoubleValue(vamount.getText().toString(), 0);
							
							ParcelablePayment newPayment = new ParcelablePayment();
							newPayment.setAmount(vx);
							// 10 is voucher, with its reference in the check-number field.
							newPayment.setPaymentTypeId(10);
							newPayment.setCheckNumber(vRef.getText().toString());
							salesOrder.setNewPayment(newPayment);
							addPayment();
						}
					}); 
			
			vCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeVoucherDialog();							
						}
					});
			break;
		// Online orders (type 2) go through checkoutOnlineShoppingCart with its required-field and
		// prepayment checks; other orders get status 2 and are saved with addSalesOrder.
		// updateFields shows this dialog after a new item is added to a type 3 order.
		case CONFIRM_CHECKOUT_DIALOG: // checkout confirmation
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_checkout_confirm_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView sMsg = (TextView)  dialog.findViewById(R.id.sales_order_checkout_dlg_message);
			
			final Button sCheckOutButton =(Button) dialog.findViewById(R.id.sales_order_checkout_dlg_checkout);
			final Button sAddProductButton =(Button) dialog.findViewById(R.id.sales_order_checkout_dlg_add_product);
			sCheckOutButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							if(salesOrder.getTypeId() == 2) {
								checkoutOnlineShoppingCart();		
							} else {
								salesOrder.setStatusId(2);
								addSalesOrder();
							}	
						}
					}); 
			
			sAddProductButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							// The picker opens on top of this dialog, and its result returns under
							// PRODUCT_REQUESTCODE like the other add screens.
							Intent i = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
							i.putExtra("salesOrder", salesOrder);
							// The chosen product comes back to onActivityResult under request code
							// PRODUCT_REQUESTCODE.
							startActivityForResult(i, PRODUCT_REQUESTCODE);
						}
					});
			break;
		// Picks the print screen the same way as goPrint, but starts it without a result and with
		// captureType 2 instead of the flow flag.
		case CONFIRM_PRINT_DIALOG: // print confirmation
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_print_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView pMsg = (TextView)  dialog.findViewById(R.id.sales_order_print_dlg_message);
			
			final Button prCancelButton = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
			final Button prOkButton =(Button) dialog.findViewById(R.id.sales_order_print);
			prOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							
							int printerType = mApp.getPrinterType();
							
							Intent i;
							switch (printerType) {
							case 1:
							case 2:
							case 3: {
								i = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								break;
							}
							case 4:
							case 5:
							case 6: {
								i = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
								break;
							}
							default:
								i = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								break;
							}
							
							// The loaded customer replaces the order's customer so the printout
							// has the full record; the replacement stays on salesOrder afterwards.
							if(customerDetails != null){
								salesOrder.setCustomer(customerDetails);
							}
							
							i.putExtra("salesOrder", salesOrder);	
							i.putExtra("captureType", 2);
							startActivity(i);
							
						}
					}); 
			
			prCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeConfirmPrintDialog();
						}
					});
			break;
		// The total shown is the unpaid balance; the check against available credit happens on OK.
		case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID: // pay on customer credit
			dialog = new Dialog(this,R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			width = display.getWidth(); 
			height = display.getHeight(); 
			dialog.getWindow().setLayout((6 * width)/7,height*3/5);
			
			final TextView ccTotalPayment = (TextView)  dialog.findViewById(R.id.sales_order_total);
			final EditText creditAmount= (EditText)  dialog.findViewById(R.id.sales_order_amount);
			
			if(this.salesOrder != null){
				
				double creditTotal = MathUtil.round(this.salesOrder.getTotal(defaultTaxRate)- this.salesOrder.getPaidAmount(),currencyPrecision);
				
				ccTotalPayment.setText(StringUtil.getFormattedCurrencyString(currencyCode, creditTotal,
						currencyPrecision));
				creditAmount.setText(creditTotal +"");
			}
			
			final Button ccCreditCancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button ccCreditOkButton =(Button) dialog.findViewById(R.id.sales_order_payment_cash);
			ccCreditOkButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {							
							
							double ccCreditAmount = StringUtil.getDoubleValue(creditAmount.getText().toString(), 0);
							// The entry is refused when it is more than the customer's available
							// credit. The dialog stays open with a red error on the field and
							// closes only once a payment is recorded. Until customerDetails has
							// loaded, the available credit counts as 0.
							double availableCredit = customerDetails != null ? customerDetails.getAvailableCredit() : 0;
							// Example: with 50 of available credit, an entry of 80 shows the red
							// error ending in 50.0, while an entry of 50 records a payment of type
							// 9, customer credit.
							if(availableCredit < ccCreditAmount){
								String error = getResources().getString(R.string.credit_amount_exceeds_balance)+ " " + availableCredit;
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
								ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
								creditAmount.setError(ssbuilder);
							}else{
								removeCreditPaymentDialog();							
								ParcelablePayment newPayment = new ParcelablePayment();
								newPayment.setAmount(ccCreditAmount);
								newPayment.setPaymentTypeId(9);
								salesOrder.setNewPayment(newPayment);
								addPayment();
								
							}
						}
					}); 
			
			ccCreditCancelButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							removeCreditPaymentDialog();							
						}
					});
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}		
		return dialog;
	}

        
    /**
     * Searches products whose description matches the scanned text, in the user's assigned store,
     * without the cache, not across all products, and limited to product type 1. The result
     * arrives in the search branch of updateFields, which adds the product only on a single match.
     */
    private void getProductList(String descFilter) {
        BaseAsyncTask longOperation = new BaseAsyncTask(this);
        ParcelableProductSearch searchFilter = new ParcelableProductSearch();

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
        searchFilter.setStoreId(mApp.getAssignedStoreId());
        
        searchFilter.setDesc(descFilter);        
        searchFilter.setFromCache(false);
        searchFilter.setAllProducts(false);

        // The application's sales-order inventory type goes into the filter and also picks the
        // query type below.
        int salesOrderInventoryType = mApp.getSalesOrderInventoryType(); 

        searchFilter.setInventoryType(salesOrderInventoryType);
        
        BaseQueryRequestDTO queryRequestDTO = null;
        
        // Inventory type 4 searches the store's product list
        if (salesOrderInventoryType == 4) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
         
        } else {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        
        // Only product type 1 is searched, so items that the add-service button requests as
        // product type 3 are not found by scanning.
        searchFilter.setProductType(1);

        queryRequestDTO.addAttribute("searchProduct", searchFilter);
        
        longOperation.execute(queryRequestDTO);
    }

    /**
     * Swaps the invoice view for the inline line-item editor, fills it from currentInvoiceItem and
     * applies the view and edit permissions for price, cost and rebate. The inventory-source
     * spinner appears only when inventory is managed and the item is neither generic nor
     * non-inventory. Add writes quantity, price, cost, description, inventory source and rebate
     * back into the item and sends it with updateShoppingCart; Cancel redraws the order, which
     * hides the editor again.
     */
    public void showEditLineItem() {

        editLineItemLayout.setVisibility(View.VISIBLE);
        invoiceViewLayout.setVisibility(View.GONE);

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
        TextView productNameTextView = (TextView) findViewById(R.id.invoice_item_product_name);
        TextView productModelTextView = (TextView) findViewById(R.id.invoice_item_product_model);
        TextView productSKUTextView = (TextView) findViewById(R.id.invoice_item_product_sku);

        TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
        EditText descEditText = (EditText) findViewById(R.id.invoice_item_product_desc);

        TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
        TableRow costRow = (TableRow) findViewById(R.id.sales_order_cost_row);
        
        EditText priceEditText = (EditText) findViewById(R.id.sales_order_add_product_price);
        EditText costEditText = (EditText) findViewById(R.id.sales_order_add_product_cost);

        LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
        ImageView productImageView = (ImageView) findViewById(R.id.invoice_item_product_image);
        
        Spinner addToInvoiceSpinner = (Spinner) findViewById(R.id.add_to_invoice);
        Spinner addAsExpenseSpinner = (Spinner) findViewById(R.id.add_as_expense);
        TableRow addAsExpenseRow = (TableRow) findViewById(R.id.add_as_expense_row);
        Spinner convertToAssetSpinner = (Spinner) findViewById(R.id.convert_to_asset);
        Spinner uomSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        TableRow uomRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
        
        TableRow addToInvoiceRow = (TableRow) findViewById(R.id.add_to_invoice_row);
        TableRow convertToAssetRow = (TableRow) findViewById(R.id.convert_to_asset_row);
        TableRow addInventoryRow = (TableRow) findViewById(R.id.add_inventory_row);
        Spinner inventorySpinner = (Spinner) findViewById(R.id.item_inventory);

        TextView invoiceItemProductInventoryTextView = (TextView) findViewById(R.id.invoice_item_product_inventory);
        TableRow invoiceItemProductInventoryRow = (TableRow) findViewById(R.id.invoice_item_product_inventory_row);

        TableRow partRebateRow = (TableRow) findViewById(R.id.part_rebate_row);
        EditText partRebateEditText = (EditText) findViewById(R.id.part_rebate);
        Spinner partRebateSpinner = (Spinner) findViewById(R.id.part_rebate_spinner);

        // Final copies let the click listener below capture these views.
        final EditText priceEditText1 = priceEditText;
        final EditText costEditText1 = costEditText;

        EditText lineItemQuantityEditText = (EditText) findViewById(R.id.sales_order_add_product_qty);
        
        // The editor uses the general product permissions, not the sales-order price permission
        // used elsewhere on this screen.
        boolean canViewPrice= !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
        boolean canViewCost = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
        mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_COST);
        mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE);
        
        // Quantity here accepts signed decimals, unlike the integer-only quantity of the dialog
        // editor.
        lineItemQuantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        partRebateEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        productImageView.setVisibility(View.GONE);

        // Rebate types: 1 = amount, 2 = percent
        ArrayAdapter<AdapterItem> partRebateAdapter = new ArrayAdapter<>(this, R.layout.multiline_spinner_item);
        partRebateAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
        partRebateAdapter.add(new AdapterItem(1L,
                getResources().getString(R.string.rebate_amount)));
        partRebateAdapter.add(new AdapterItem(2L,
                getResources().getString(R.string.rebate_percent)));
        partRebateSpinner.setAdapter(partRebateAdapter);
        
        mApp.getCurrencyDecimalPrecision();

        convertToAssetFlag = false;
        addToInvoiceType = 4;
        addAsExpenseType = 0;

        // Price shows when it is viewable and is locked by CANNOT_EDIT_INVOICE_ITEM_PRICE. The
        // rebate row's visibility is set only when price is viewable: shown with
        // CAN_EDIT_INVOICE_ITEM_REBATE, hidden otherwise.
        if (canViewPrice) {
            priceRow.setVisibility(View.VISIBLE);
            if (mApp.hasAccessTo(
                    ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE)) {
                priceEditText.setEnabled(false);
            } else {
                priceEditText.setEnabled(true);
            }
            if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
                partRebateRow.setVisibility(View.VISIBLE);
            }  else {
                partRebateRow.setVisibility(View.GONE);
            }
        } else {
            priceRow.setVisibility(View.GONE);
        }

        // Cost follows the same pattern, with its own view and edit permissions.
        if (canViewCost) {
            costRow.setVisibility(View.VISIBLE);
            if (mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_COST)) {
                costEditText.setEnabled(false);
            } else {
                costEditText.setEnabled(true);
            }
        } else {
            costRow.setVisibility(View.GONE);
        }

        boolean updateInventory = false;
        
        if (currentInvoiceItem != null) {
            Log.e("MobiDebug", "currentInvoiceItem " + currentInvoiceItem.convertToInvoiceItemDTO().toJson());
            // Example: with inventory managed and an item that is neither generic nor
            // non-inventory, this is true and the spinner shows. A generic or non-inventory item,
            // or unmanaged inventory, hides it.
            updateInventory = (manageInventory == true 
                    && currentInvoiceItem.isGenericPart() == false 
                  && currentInvoiceItem.isNonInventory() == false);
            
            StringBuilder desc = new StringBuilder();
            if (currentInvoiceItem.getModel() != null) {
                desc.append(getResources().getString(R.string.prod_desc_model) 
                        + currentInvoiceItem.getModel() + "\n");
            }
            if (currentInvoiceItem.getSku() != null) {
                desc.append(getResources().getString(R.string.prod_desc_sku) 
                        + currentInvoiceItem.getSku() + "\n");
            }
            if (currentInvoiceItem.getName() != null) {
                desc.append(getResources().getString(R.string.prod_desc_desc) 
                        + currentInvoiceItem.getName() + "\n");
            }

            // Items with a product id load their image from the server's product document URL,
            // which carries the session tokenId as a query parameter, with no_image passed as the
            // placeholder. Items without a product id hide the whole image area.
            if (currentInvoiceItem.getProductId() > 0) {
                productImageView.setVisibility(View.VISIBLE);
                String imgServerURL = drawableManager.getHttpProtocol() + drawableManager.getServerIp() 
                        + "/api/device/document/product/" 
                        + currentInvoiceItem.getProductId() + "/view.html?tokenId=" 
                        + mApp.getTokenId();
                drawableManager.fetchDrawableOnThread(imgServerURL, productImageView, getResources().getDrawable(R.drawable.no_image));
            } else {
                productImageView.setVisibility(View.GONE);
                productImageLayout.setVisibility(View.GONE);
            }

            // Both checks run in order, so an item with both a percent and an amount shows the
            // amount, with the amount type selected.
            if (currentInvoiceItem.getRebatePercent() > 0) {
                partRebateEditText.setText(currentInvoiceItem.getRebatePercent() + "");
                partRebateSpinner.setSelection(1);
            }

            if (currentInvoiceItem.getRebate() > 0) {
                partRebateEditText.setText(currentInvoiceItem.getRebate() + "");
                partRebateSpinner.setSelection(0);
            }

            productNameTextView.setText(currentInvoiceItem.getName());
            productModelTextView.setText(currentInvoiceItem.getModel());
            productSKUTextView.setText(currentInvoiceItem.getSku());
            lineItemQuantityEditText.setText(currentInvoiceItem.getQuantity() + "");

            priceEditText.setText(currentInvoiceItem.getPrice()+ "");
            costEditText.setText(currentInvoiceItem.getCost() + "");
            
            addToInvoiceRow.setVisibility(View.GONE);
            
        }
        
        // The add-to-invoice row is hidden whether or not an item is loaded.
        addToInvoiceRow.setVisibility(View.GONE);
        
        if (updateInventory == true) {
            invoiceItemProductInventoryRow.setVisibility(View.GONE);

            addInventoryRow.setVisibility(View.VISIBLE);
            // Inventory sources: 0 = user, 1 = warehouse, 2 = non-inventory, 3 = back order
            ArrayAdapter<AdapterItem> inventoryAdapter = new ArrayAdapter<>(this, R.layout.multiline_spinner_item);
            inventoryAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
            String inventoryStr = getResources().getString(R.string.inventory);

            String warehouseInventoryStr = getResources()
                    .getString(R.string.warehouse_inventory);

            // The warehouse entry reads the user's warehouse name followed by the inventory label
            // when a warehouse name is set, and the generic warehouse label otherwise. The user
            // entry reads the user name followed by the inventory label.
            String tempWarehouseInventoryStr;
            if (mApp.getUserWarehouseName() == null
                    || mApp.getUserWarehouseName().isEmpty()) {
                tempWarehouseInventoryStr = warehouseInventoryStr;
            } else {
                tempWarehouseInventoryStr = mApp.getUserWarehouseName() + " " + inventoryStr;
            }

            inventoryAdapter.add(new AdapterItem(0L,
                            mApp.getUserName() + " " + inventoryStr));

            inventoryAdapter
                    .add(new AdapterItem(
                            1L,
                            tempWarehouseInventoryStr));

            inventoryAdapter.add(new AdapterItem(2L,
                    getResources().getString(R.string.non_inventory)));

            inventoryAdapter.add(new AdapterItem(3L,
                    getResources().getString(R.string.back_order)));

            inventorySpinner.setAdapter(inventoryAdapter);

        } else {

            addInventoryRow.setVisibility(View.GONE);
            invoiceItemProductInventoryRow.setVisibility(View.GONE);
        }
        
        Button cancelButton = (Button) findViewById(R.id.sales_order_add_product_cancel);
        final EditText lineItemQuantityEditText1 = lineItemQuantityEditText;
        final Spinner inventorySpinner1 = inventorySpinner;
        final EditText partRebateEditText1 = partRebateEditText;
        final Spinner partRebateSpinner1 = partRebateSpinner;
        
        Button addButton = (Button) findViewById(R.id.sales_order_add_product_add);
        addButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentLineItem is currentInvoiceItem itself, so the edits apply to the object
                // in the order's list.
                ParcelableInvoiceItem currentLineItem = currentInvoiceItem;

                // Product type 3 is never taken from inventory
                boolean updateInventoryFlag1 = currentInvoiceItem != null &&
                        (manageInventory == false || currentInvoiceItem.isGenericPart() == true || currentInvoiceItem.isNonInventory() == true
                                || currentInvoiceItem.getProductType() == 3);

                // Unparseable numbers fall back to the 0 default passed to each parse.
                currentLineItem.setQuantity(StringUtil.getDoubleValue(lineItemQuantityEditText1.getText().toString(),
                        0));
                currentLineItem.setPrice(StringUtil.getDoubleValue(priceEditText1.getText().toString(),
                        0));
                currentLineItem.setCost(StringUtil.getDoubleValue(costEditText1.getText().toString(),
                        0));
                currentLineItem.setDesc(descEditText.getText().toString());

                // When the flag is true, the item is stored as non-inventory with no source;
                // otherwise the spinner choice decides the status and source.
                if (updateInventoryFlag1) {
                    currentLineItem
                            .setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY
                                    .getId());
                    currentLineItem
                            .setInventorySourceTypeId(0);
                    currentLineItem.setInventorySourceId(0);

                } else {
                    // Spinner id 0 fulfils from the logged-in user's stock and 1 from the user's
                    // warehouse. Id 2 marks the item non-inventory and 3 back order, both with
                    // source type and id 0.
                    AdapterItem inventoryItem = (AdapterItem) inventorySpinner1.getSelectedItem();
                    if (inventoryItem.getId() == 0) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
                        currentLineItem
                                .setInventorySourceTypeId(InvoiceItemInventorySourceType.USER.getId());
                        currentLineItem
                                .setInventorySourceId(mApp.getLoggedInUserId());

                    } else if (inventoryItem.getId() == 1) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
                        currentLineItem
                                .setInventorySourceTypeId(InvoiceItemInventorySourceType.WAREHOUSE.getId());
                        
                        currentLineItem
                                .setInventorySourceId(mApp.getUserWarehouseId());

                    } else if (inventoryItem.getId() == 2) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
                        currentLineItem
                                .setInventorySourceTypeId(0);
                        
                        currentLineItem
                                .setInventorySourceId(0);

                    } else if (inventoryItem.getId() == 3) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
                        currentLineItem
                                .setInventorySourceTypeId(0);
                        currentLineItem
                                .setInventorySourceId(0);

                    }

                }
                
                // Spinner id 2 writes the value as a rebate percent and anything else as a rebate
                // amount; the other rebate field keeps whatever value it had.
                double rebateValue = StringUtil.getDoubleValue(partRebateEditText1.getText().toString(), 0.0D);
                AdapterItem rebateTypeItem = (AdapterItem) partRebateSpinner1.getSelectedItem();
                if (rebateTypeItem.getId() == 2L) {
                    currentLineItem.setRebatePercent(rebateValue);
                } else {
                    currentLineItem.setRebate(rebateValue);
                }
                
                // The edited item is sent only if it is still in the order's list by reference;
                // the server result then replaces the order and redraws.
                for (ParcelableInvoiceItem lineItem: salesOrder.getInvoiceItemList()) {
                    if (lineItem == currentLineItem) {
                        salesOrder.setNewLineItem(currentLineItem);
                        
                        updateShoppingCart(lineItem.getProductId());
                        break;
                    }
                }

            }
        });

        // Cancel leaves the item untouched, because fields are written back only on Add, and the
        // redraw shows the invoice view again.
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFields(false, false, false);
            }
        });
        
    }


	/**
	 * Redraws the invoice view from salesOrder: id, status, customer, date, work order and project
	 * links, line items, totals, discounts and the tax edit icon, then the footer, action menu and
	 * custom forms. Afterwards at most one follow-up runs, in this priority: the confirm-checkout
	 * dialog when isMoveToCapture is set for a type 3 order, then the print prompt when
	 * isMoveToPrint is set and the checkout flow is off, then the scanner when
	 * isMoveToCaptureBarcode is set. With a null salesOrder, only the layout switch and the view
	 * lookups happen.
	 */
	public void updateFields(boolean isMoveToCapture, boolean isMoveToCaptureBarcode,boolean isMoveToPrint)
	{
		invoiceViewLayout.setVisibility(View.VISIBLE);
		editLineItemLayout.setVisibility(View.GONE);

		invoiceTable  = (TableLayout)findViewById(R.id.invoice_table);
		salesOrderIdText = (TextView)findViewById(R.id.sales_order_id);
		salesOrderStatusText = (TextView)findViewById(R.id.sales_order_status);
		salesOrderDateText = (TextView)findViewById(R.id.sales_order_date);
		customerText = (TextView)findViewById(R.id.sales_order_customer);
		totalAmount = (TextView)findViewById(R.id.sales_order_total);
		balanceAmount = (TextView)findViewById(R.id.sales_order_balance);
		taxAmount = (TextView)findViewById(R.id.sales_order_tax);
		balanceAmount = (TextView)findViewById(R.id.sales_order_balance);
		totalRow = (TableRow)findViewById(R.id.sales_order_total_row);	
		balanceRow = (TableRow)findViewById(R.id.sales_order_balance_row);	
		salesItemListHeader = (TextView)findViewById(R.id.sales_order_item_list_header);
		taxRow = (TableRow)findViewById(R.id.sales_order_tax_row);
		parentScroll = (ScrollView)findViewById(R.id.parent_scroll);
		editButton = (Button)findViewById(R.id.sales_order_edit);
		workOrderRow = (TableRow)findViewById(R.id.sales_order_workorder_row);	
		workOrderView = (TextView)findViewById(R.id.sales_order_workorder);
		projectRow= (TableRow)findViewById(R.id.sales_order_project_row);	
		projectView = (TextView)findViewById(R.id.sales_order_project);
		editTax = (ImageView)findViewById(R.id.invoice_edit_tax);

		// The title gets the order id appended once the order has a server id.
		if(salesOrder!= null && salesOrder.getSalesOrderId()>0)
		{
			updateTitle(title+" "+salesOrder.getSalesOrderId());
		}

		invoiceDiscountTable  = (TableLayout)findViewById(R.id.invoice_discount_table);
		StringBuilder orderId = new StringBuilder();
		RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication)getApplication());
		// Without sales-order price access, the price columns, totals, tax and balance are all
		// hidden.
		boolean showPrice = true;
		if(mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE))
		{			
			showPrice = false;
		}
		int decimalPrecision = mApp.getCurrencyDecimalPrecision();

		if(salesOrder!= null)
		{
			// Example: id 512 with external id A-9 shows 512/A-9, while an unsaved order with
			// external id A-9 shows /A-9.
			if( salesOrder.getSalesOrderId()> 0 )
			{
				orderId.append( salesOrder.getSalesOrderId());
			}	

			if(salesOrder.getExternalId()!= null&& salesOrder.getExternalId().length() > 0)
			{
				orderId.append("/");
				orderId.append(salesOrder.getExternalId());
			}
			salesOrderIdText.setText(orderId.toString());

			// Work order and project ids show underlined and open their own screens when tapped;
			// their rows are hidden for ids of 0 or less.
			if( salesOrder.getWorkOrderId() > 0)
			{	
				SpannableString content = new SpannableString( ""+salesOrder.getWorkOrderId());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				workOrderView.setText(content);
				workOrderView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent woIntent = new Intent(SalesOrderActivity.this,WorkOrderActivity.class);
						woIntent.putExtra("workOrderId", salesOrder.getWorkOrderId());
						startActivity(woIntent);					

					}
				});							

				workOrderRow.setVisibility(View.VISIBLE);
			}
			else
			{
				workOrderRow.setVisibility(View.GONE);
			}
			if( salesOrder.getProjectId() > 0)
			{
				projectRow.setVisibility(View.VISIBLE);

				SpannableString content = new SpannableString(""+salesOrder.getProjectId());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				projectView.setText(content);

				projectView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Intent pIntent = new Intent(SalesOrderActivity.this,ProjectViewActivity.class);
						pIntent.putExtra("projectId", salesOrder.getProjectId());
						startActivity(pIntent);					

					}
				});
			}
			else
			{
				projectRow.setVisibility(View.GONE);
			}
			currencySymbol = mApp.getCurrencySymbol();

			orderId = new StringBuilder();

			// A positive status shows the resource from getSalesOrderStatusString when that is
			// positive, and nothing otherwise. A status of 0 or less shows submitted (saved with
			// an external id), in process (saved without one), pending ready to sync (unsaved but
			// marked for sync), or new. A custom status is appended after a slash.
			if(salesOrder.getStatusId()> 0)
			{
				int orderTypeString = salesOrder.getSalesOrderStatusString();
				if(orderTypeString > 0)
				{
					orderId.append(getResources().getString(orderTypeString));
				}
			}
			else
			{
				if(salesOrder.getSalesOrderId()> 0)
				{
					if(salesOrder.getExternalId()!= null && salesOrder.getExternalId().length()>0)
					{
						orderId.append(getResources().getString(R.string.sales_order_submitted));
					}
					else
					{
						orderId.append(getResources().getString(R.string.sales_order_status_in_process));
					}					
				}
				else if(salesOrder.isNeedToSync())
				{
					orderId.append(getResources().getString(R.string.sales_order_pending_ready_to_sync));
				}
				else
				{
					orderId.append(getResources().getString(R.string.sales_order_new));
				}				
			}

			if( salesOrder.getCustomStatus()!=null && salesOrder.getCustomStatus().length()> 0)
			{
				orderId.append("/");
				orderId.append(salesOrder.getCustomStatus());
			}
			salesOrderStatusText.setText(orderId.toString());

			if(salesOrder.getCustomer()!= null)
			{			
				customerText.setText(salesOrder.getCustomer().getCustomerName());
			}
			if(salesOrder.getCreatedDate() > 0)
			{
				salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this, (salesOrder.getCreatedDate())));
			}
			// The list is rebuilt from scratch on each redraw: all views are removed, the header
			// is added, then one row per item.
			itemListLayout = (LinearLayout)findViewById(R.id.invoice_item_list_layout);
			itemListLayout.removeAllViews();
			InvoiceViewItemListViewUtil.createInvoiceItemHeaderView(getApplicationContext(), itemListLayout,showPrice);
			invoiceTable.setVisibility(View.VISIBLE);
			// Tax rate priority: the order's own rate, then the customer's, then the application
			// default.
			double taxRate = getDefaultTaxRate();


			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			List<ParcelableInvoiceItem> invoiceItemList = salesOrder.getInvoiceItemList();
			OnClickListener viewInvoiceTableLayout  = null;

			// Line items can only be edited while the order is still open
			if(salesOrder.getStatusId()<= 1)
			{
				// Each row's tap reads the index text stored in the row, walks the item list to
				// that position and opens the edit and delete menu for it; a row without index
				// text selects item 0. Closed orders pass a null listener.
				viewInvoiceTableLayout  = new OnClickListener() {

					public void onClick(View v) 
					{
						TextView invoiceItemText = null;
						invoiceItemText = (TextView)v.findViewById(R.id.sales_order_item_index);
						int itemIndex = 0;
						if(invoiceItemText != null)
						{
							itemIndex = StringUtil.getIntValue(invoiceItemText.getText().toString(), 0);
						}
						int i = 0;
						for(ParcelableInvoiceItem item : salesOrder.getInvoiceItemList())
						{
							if(i == itemIndex)
							{
								currentInvoiceItem = item;
								break;
							}
							i++;
						}
						showSalesItemMenuDialog();

					}                    

				};
			}
			InvoiceViewItemListViewUtil.createNewInvoiceItemListView(invoiceItemList, itemListLayout,SalesOrderActivity.this,
					viewInvoiceTableLayout,currencySymbol,false,showPrice,decimalPrecision);
			taxAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getCalcTax(taxRate),decimalPrecision));
			totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getTotal(taxRate),decimalPrecision));
			// Example: a total of 110.00 with 30.00 paid shows a balance of 80.00.
			double balance = salesOrder.getTotal(taxRate) - salesOrder.getPaidAmount();
			balanceAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, balance,decimalPrecision));

			// This first pass is overridden by the type check below: type 3 orders always hide
			// total, tax and balance, and other types end with the same result from showPrice.
			if(showPrice)
			{
				totalRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				balanceRow.setVisibility(View.VISIBLE);

			}
			else
			{
				totalRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				balanceRow.setVisibility(View.GONE);
			}
			if(salesOrder.getTypeId() == 3)
			{
				balanceRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				totalRow.setVisibility(View.GONE);
			}
			else
			{
				if(showPrice)
				{
					balanceRow.setVisibility(View.VISIBLE);
					taxRow.setVisibility(View.VISIBLE);
					totalRow.setVisibility(View.VISIBLE);
				}
				else
				{
					balanceRow.setVisibility(View.GONE);
					taxRow.setVisibility(View.GONE);
					totalRow.setVisibility(View.GONE);
				}
			}

			// Footer button index 2 is shown only while the order has line items.
			if(salesOrder != null && salesOrder.getInvoiceItemList()!= null && salesOrder.getInvoiceItemList().size() > 0)
			{
				resetVisibilityFoButtonItem(2, View.VISIBLE);
			}
			else
			{
				resetVisibilityFoButtonItem(2, View.GONE);
			}
			// The discount table appears whenever the client has discounts configured, even if the
			// order has none, so the add icon stays reachable. Without configured discounts the
			// table is hidden, along with any linked discounts.
			Vector availableDiscounts = mApp.getClientDiscountList();

			if(availableDiscounts != null && availableDiscounts.size() > 0)
			{
				invoiceDiscountTable.setVisibility(View.VISIBLE);
				invoiceDiscountTable.removeAllViews();

				TableRow discountHeader = new TableRow(this);
				TableLayout.LayoutParams tableheaderParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				tableheaderParams.setMargins(1, 1, 1, 1);
				discountHeader.setWeightSum(1.0f);
				discountHeader.setLayoutParams(tableheaderParams);
				TextView discountHeaderName = new TextView(this);
				discountHeaderName.setTextSize(15);
				TableRow.LayoutParams discountHeaderMarginName = new TableRow.LayoutParams(0,50,.35f);
				discountHeaderName.setLayoutParams(discountHeaderMarginName);
				discountHeaderName.setText(getResources().getString(R.string.discounts));
				discountHeaderName.setGravity(Gravity.LEFT);
				
				discountHeader.addView(discountHeaderName);

				Vector discountsLinked = mApp.getClientDiscountList();

				if(discountsLinked != null && discountsLinked.size() >0)
				{
					ImageView addToInvoiceDiscount = new ImageView(this);
					addToInvoiceDiscount.setImageDrawable(this.getResources().getDrawable(R.drawable.add_grey));

					TableRow.LayoutParams addParams = new TableRow.LayoutParams(0,50,.15f);
					addToInvoiceDiscount.setLayoutParams(addParams);

					addToInvoiceDiscount.setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									showDiscountDialog();
								}

							});
					discountHeader.addView(addToInvoiceDiscount);


				}				

				TextView discountHeaderAmount = new TextView(this);
				discountHeaderAmount.setTextSize(15);
				TableRow.LayoutParams discountHeaderPriceMarginName = new TableRow.LayoutParams(0,50,.5f);

				discountHeaderAmount.setLayoutParams(discountHeaderPriceMarginName);
				discountHeaderAmount.setText("");
				discountHeaderAmount.setGravity(Gravity.LEFT);
				discountHeader.addView(discountHeaderAmount);
				invoiceDiscountTable.addView(discountHeader);

				//Populate linked Discounts
				List<ParcelableInvoiceDiscount> discounts = salesOrder.getDiscountList();
				// Each linked discount gets a row with a delete icon that calls
				// removeDiscountFromSalesOrder, its name and its amount; the delete result reloads
				// the order.
				if(discounts != null)
				{
					for(final ParcelableInvoiceDiscount discount : discounts)
					{
						TableRow tableRow = new TableRow(this);
						TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
						tableParams.setMargins(1, 1, 4, 1);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(tableParams);

						//delete icon
						ImageView deleteImage = new ImageView(this);
						deleteImage.setImageDrawable(this.getResources().getDrawable(R.drawable.delete_grey));

						TableRow.LayoutParams deleteParams = new TableRow.LayoutParams(0,50,.15f);
						deleteImage.setLayoutParams(deleteParams);

						deleteImage.setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View view) {
										removeDiscountFromSalesOrder(discount);
									}

								});
						tableRow.addView(deleteImage);


						TextView discountName = new TextView(this);
						discountHeaderAmount.setGravity(Gravity.RIGHT);
						TableRow.LayoutParams discountNameMarginName = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,.6f);
						discountName.setLayoutParams(discountNameMarginName);
						discountName.setText(discount.getDiscountName());	
						// Discount type 1 is a percentage discount
						if(discount.getDiscountType() == 1)
						{
							discountName.append(" "+discount.getDiscount()+"%");
						}
						tableRow.addView(discountName);


						TextView discountAmount = new TextView(this);
						TableRow.LayoutParams discountPriceMarginAmount = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,.25f);
						discountAmount.setGravity(Gravity.RIGHT);
						discountAmount.setLayoutParams(discountPriceMarginAmount);

						// Type 1 rows show the amount computed by getDiscountAmount at the current
						// tax rate; other types show the stored discount value as money.
						if(discount.getDiscountType() == 1)
						{
							discountAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, 
									salesOrder.getDiscountAmount(discount, taxRate),decimalPrecision));
						}
						else
						{
							discountAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, 
									discount.getDiscount(),decimalPrecision));
						}
						tableRow.addView(discountAmount);

						invoiceDiscountTable.addView(tableRow);
					}
				}
			}
			else
			{
				invoiceDiscountTable.setVisibility(View.GONE);
			}

			// Tax can be changed only with a positive rate and manual tax. The icon is made
			// INVISIBLE rather than GONE, so the row keeps its layout.
			if(taxRate > 0 && mApp.isAutomatedSalesTax() == false)
			{
				editTax.setVisibility(View.VISIBLE);
				editTax.setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View view) {
								showTaxDialog();
							}

						});
			}
			else
			{
				editTax.setVisibility(View.INVISIBLE);
			}

			// Footer, action menu and forms are rebuilt after the data, so they match the current
			// status and item count.
			createButtons();
			createActionMenu();
			updateDefaultForms();
			if(isMoveToCapture && salesOrder.getTypeId()== 3)
			{
				showDialog(CONFIRM_CHECKOUT_DIALOG);
			}
			else if(isMoveToPrint && !mApp.isFollowSalesOrderCheckoutFlow())
			{
				
				// The print prompt's Yes picks the print screen by printer type as goPrint does,
				// copies customerDetails onto the order when it is loaded, and starts printing
				// with captureType 2; Cancel does nothing.
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.sales_order_print)
				.setMessage(R.string.sales_order_print_dlg_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton)
					{
						Intent printIntent = null;
						int printerType = mApp.getPrinterType();
						if(printerType == 1
 								|| printerType == 2
 								|| printerType == 3){					
 							printIntent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
 						}
 						else if(printerType == 4
 								|| printerType == 5
 								|| printerType == 6)
 						{
 							printIntent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
 						}
 						else
 						{
 							printIntent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
 						}
 						if(customerDetails != null)
 						{
 							salesOrder.setCustomer(customerDetails);
 						}
 							printIntent.putExtra("salesOrder", salesOrder);
						printIntent.putExtra("captureType", 2);

						startActivity(printIntent);
					}
				}
			 )	
			.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
				}
			} ).show();
			}
			else if(isMoveToCaptureBarcode)
			{
				// scan is inherited; its result comes back under SCAN_PRODUCT_ITEM_REQUESTCODE.
				scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
			}
		}
	}


    /**
     * Fills footerItems, six slots, and passes the filled count to addButtons. Clients with ids of
     * 13000 or more get the AddPartsServices screens for the two add buttons instead of the
     * product pickers. The Pay button needs ADD_PAYMENT access, price access and a positive
     * balance.
     */
    @Override
    protected void createButtons(){

        /*
        * Buttons:
        *
        * If salesOrder status is 1:
        *   Add Product, Add Service, More, Checkout
        *
        * else:
        *   More, View Pdf (when prices may be viewed), Back, Pay (when allowed and a balance is due)
         */

        footerItems = new FooterItem[6];
        int c = 0;

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

        // These values are read when the buttons are built, so the click handlers use the values
        // from the last redraw.
        final int inventoryType = mApp.getSalesOrderInventoryType();
        final int maxLineItems = mApp.getMaxLineItems();
        // Despite the name, this is true exactly when the user may see sales-order prices; it
        // gates View PDF and Pay.
        boolean canUserEdit = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE) == false;

        if (salesOrder.getStatusId() == 1) {

            int c2 = getStringId("icon_text_add_product", R.string.icon_text_add_products,
                    mApp.getDevicePrivateLabel());
            String addItemName = null;
            // addItemName stays null unless productNameSingular is set; addButtons then falls back
            // to the FooterItem's string resource.
            if (productNameSingular != null && productNameSingular.isEmpty() == false) {
                addItemName = getResources().getString(R.string.add);
                addItemName += " " + productNameSingular;
            }

            c2 = getStringId("icon_text_add_services", R.string.icon_text_add_services, mApp.getDevicePrivateLabel());
            String addServiceName = getResources().getString(R.string.icon_text_add_services);
            if (productNameSingular != null && productNameSingular.isEmpty() == false) {
                addItemName = getResources().getString(R.string.add);
                addItemName += " " + productNameSingular;
            }

            // Client ids below 13000 use the product pickers with the line-item limit; higher ids
            // use the AddPartsServices screens with no limit check.
            if (mApp.getClientId() < 13000L) {
                footerItems[0] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_product, addItemName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A limit of 0 or less means no limit. With a limit of 10 and 10
                                // items, the toast shows and no picker opens.
                                if (maxLineItems > 0) {
                                    if (salesOrder.getInvoiceItemList().size() >= maxLineItems) {
                                        Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();

                                        return;
                                    }
                                }

                                boolean showTabs = mApp.isDisplayTabsForSalesAddProduct();
                                Intent intent;
                                if (showTabs) {

                                    //if type id less than or equal to 0 the set to 2 - part
                                    if (salesOrder.getTypeId() <= 0) {
                                        salesOrder.setTypeId(2);
                                    }
                                    intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);

                                } else {
                                    intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
                                    intent.putExtra("inventoryType", inventoryType);
                                }
                                // Both pickers return through PRODUCT_REQUESTCODE, where a
                                // lineItem or loadEvent extra decides how the order changes.
                                intent.putExtra("salesOrder", salesOrder);
                                startActivityForResult(intent, PRODUCT_REQUESTCODE);
                            }
                        });

                footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_services, addServiceName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (maxLineItems > 0) {
                                    if (salesOrder.getInvoiceItemList().size() >= maxLineItems) {
                                        Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();

                                        return;
                                    }
                                }
                                mApp.isDisplayTabsForSalesAddProduct();
                                Intent intent;
                                intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
                                intent.putExtra("inventoryType", inventoryType);
                                intent.putExtra("salesOrder", salesOrder);
                                // Services are requested as product type 3 through the same picker
                                // as products.
                                intent.putExtra("productType", 3);
                                startActivityForResult(intent, PRODUCT_REQUESTCODE);
                            }
                        });
            }
            else {

                footerItems[0] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_product, addItemName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SalesOrderActivity.this, AddPartsServicesEventActivity.class);
                                intent.putExtra("inventoryType", inventoryType);
                                intent.putExtra("productTypeId", 1);
                                intent.putExtra("salesOrder", salesOrder);
                                startActivityForResult(intent, PRODUCT_REQUESTCODE);
                            }
                        });
                footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_services, addServiceName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SalesOrderActivity.this, AddPartsServicesNoTabsEventActivity.class);
                                intent.putExtra("inventoryType", inventoryType);
                                intent.putExtra("productTypeId", 3);
                                intent.putExtra("salesOrder", salesOrder);
                                startActivityForResult(intent, PRODUCT_REQUESTCODE);
                            }
                        });

            }

            footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_more,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showMoreOptionsDialog();
                        }
                    });

            footerItems[3] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_checkout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            checkoutConfirmation();
                        }
                    });

            c = 4;

        } else {

            footerItems[0] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_more,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showMoreOptionsDialog();
                        }
                    });

            c = 1;

            if (canUserEdit) {

                footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add), "add", R.string.icon_text_view_pdf, getResources().getString(R.string.icon_text_view_pdf),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
                                intent.putExtra("salesOrder", salesOrder);
                                intent.putExtra("salesOrderFlowFlag", false);
                                startActivityForResult(intent, VIEW_SALES_ORDER_PDF);
                            }
                        });

                c = 2;
            }

            // c++ keeps the slots packed. Example: with price access and a balance of 25, the
            // slots are More, View PDF, Back and Pay, and c = 4; without price access they are
            // More and Back, and c = 2.
            footerItems[c++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_back,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });

            if (mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT, false) && canUserEdit && salesOrder.getBalance() > 0) {

                footerItems[c++] = new FooterItem(getDrawableId("add", R.drawable.add), "add", R.string.icon_text_pay, getResources().getString(R.string.icon_text_pay),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                showPaymentDialog();
                            }
                        });

            }
        }

        // addButtons chooses its layout from this count.
        addButtons(c);

    }

    /**
     * Starts the first enabled post-checkout step: the PDF screen, then signature capture, then
     * the pay screen under pay option 2 with ADD_PAYMENT access, then printing when the print
     * option is on. If none of these applies, or the flow is switched off, it simply reloads the
     * order.
     */
    protected void checkoutFlow() {

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (application.isFollowSalesOrderCheckoutFlow()) {
            if (application.isShowSalesOrderPdfOptionAfterCheckout()) {
                Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
                intent.putExtra("salesOrder", salesOrder);
                intent.putExtra("salesOrderFlowFlag", true);
                startActivityForResult(intent, VIEW_SALES_ORDER_PDF);

            } else if (application.isCaptureSalesOrderSignatureOptionAfterCheckout()) {
                Intent intent = new Intent(SalesOrderActivity.this, SalesOrderCaptureSignatureActivity.class);
                intent.putExtra("salesOrder", salesOrder);
                intent.putExtra("salesOrderFlowFlag", true);
                if(workOrderForms != null){
                    intent.putParcelableArrayListExtra("invoiceForms",(ArrayList) workOrderForms);
                }
                startActivityForResult(intent, CAPTURE_SALES_ORDER_SIGNATURE);

            } else {

                // Pay option 2 together with ADD_PAYMENT access sends the user to the pay screen,
                // ahead of any printing.
                boolean goToPayment = (application.getSalesOrderCheckoutPayOption() == 2
                        && application.hasAccessTo(ActionTypeBO.ADD_PAYMENT));

                if (goToPayment == false) {
                    if (application.isSalesOrderCheckoutPrintOption()) {

                        goPrint(PRINT_SALES_ORDER);

                    } else {

                        getSalesOrder();
                    }

                } else {
                    Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPayActivity.class);
                    intent.putExtra("salesOrder", salesOrder);
                    intent.putExtra("salesOrderFlowFlag", true);
                    startActivityForResult(intent, SALES_ORDER_PAY);
                }
            }
        } else {

            getSalesOrder();
        }
    }

    /**
     * Builds the More list in a fixed order that MoreDialogButtonClickHandler recomputes from
     * positions. First come a discount entry and a markup entry when the client has any. Orders
     * with items then get signature, edit and PDF (open orders) or PDF, pay and print (others),
     * followed by the order's email and SMS actions or one send-email entry; orders without items
     * get add-product and add-service entries instead. Any change to this order must be made in
     * the handler too.
     */
    protected void showMoreOptionsDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.more_options));

        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);


        // The AdapterItem ids count up from 0, but the handler works from the click position.
        int idIdx = 0;

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // Discounts
        Vector discountList = application.getClientDiscountList();
        if (discountList != null && discountList.size() > 0) {
            adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_discount)));
        }

        Vector markupList = application.getClientMarkupList();
        if (markupList != null && markupList.size() > 0) {
            adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_markup)));
        }

        if(salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0){

            if (salesOrder.getStatusId() <= 1) {

                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_signature)));

                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_edit)));
                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_view_pdf_full)));

            } else {


                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_view_pdf_full)));

                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_pay)));
                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_print)));

            }

            boolean foundEmailSms = false;
            //Email Actions
            Vector actionList = application.getEntityActionList();

            if (actionList != null) {

                // Rebuilt on each showing; it holds exactly the actions added to the menu, in menu
                // order.
                emailEntityActionList = new ArrayList<EntityActionDTO>();

                for(int a = 0 ; a < actionList.size(); a++){
                    EntityActionDTO action = (EntityActionDTO)actionList.get(a);
                    // Only actions for the sales-order entity type whose action type is email or
                    // SMS are listed.
                    if(action.getEntityTypeId() == RalmeToEntityType.SALES_ORDER.getId()){
                        if(action.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId() || action.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId()){
                            adapter.add(new AdapterItem(idIdx++,action.getName()));
                            emailEntityActionList.add(action);
                            foundEmailSms = true;
                        }
                    }
                }
            }

            //default - send email
            if (foundEmailSms == false) {
                // With no such action, one default send-email entry is added; the handler opens a
                // plain email screen when emailEntityActionList has no entry at that index.
                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_send_email)));
            }

        }
        else{

            // Example for an empty order with only discounts configured: discount, add product,
            // add service.
            String addItemName = null;
            if (productNameSingular != null && productNameSingular.isEmpty() == false) {
                addItemName = getResources().getString(R.string.add);
                addItemName += " " + productNameSingular;
            }

            String addServiceName = getResources().getString(R.string.icon_text_add_services);

            adapter.add(new AdapterItem(idIdx++,addItemName));
            adapter.add(new AdapterItem(idIdx++, addServiceName));

        }

        builder.setAdapter(adapter, new MoreDialogButtonClickHandler())

                .setPositiveButton(getResources().getString(R.string.general_cancel), new MoreDialogButtonClickHandler())

                .create();

        builder.show();

    }

    // Check to see which buttons to make visible.


    protected void addButtons(int flen) {

        // Maps footerItems onto six fixed buttons according to flen. Four items go to slots 0, 2,
        // 3 and 5. Two items go to slots 0 and 2, and slot 3 receives the null third entry and is
        // left as it was. One or three items fill slots by array index, with the second row
        // hidden. Five or more set text and listener on each filled slot. A null footerItems or a
        // flen of 0 leaves the buttons unchanged.
        if (footerItems == null) {
            return;
        }

        int buttonComponentsLen = 6;
        Button[] buttonComponents = new Button[buttonComponentsLen];

        // LinearLayout of all Buttons
        LinearLayout ll = (LinearLayout) findViewById(R.id.buttons);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.buttons_icons);

        LinearLayout linearLayoutSecondRow = (LinearLayout) findViewById(R.id.buttons_icons_second_row);

        Button buttonOne = (Button) findViewById(R.id.buttonOne);
        Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
        Button buttonThree = (Button) findViewById(R.id.buttonThree);
        Button buttonFour = (Button) findViewById(R.id.buttonFour);
        Button buttonFive = (Button) findViewById(R.id.buttonFive);
        Button buttonSix = (Button) findViewById(R.id.buttonSix);

        buttonComponents[0] = buttonOne;
        buttonComponents[1] = buttonTwo;
        buttonComponents[2] = buttonThree;
        buttonComponents[3] = buttonFour;
        buttonComponents[4] = buttonFive;
        buttonComponents[5] = buttonSix;

        if (flen > 0) {
            ll.setVisibility(View.VISIBLE);
            Log.e("MobiDebug", "buttons flen " + flen);

            // four items skip the second and fifth button
            if(flen == 4){
                // buttonComponentIndex walks footerItems while bc walks the buttons, skipping
                // slots 1 and 4.
                int buttonComponentIndex = 0;
                for (int bc = 0; bc < buttonComponentsLen; bc++) {
                    if (bc != 1 && bc != 4) {
                        Log.e("MobiDebug", "button index " + bc);
                        final FooterItem footerItem = footerItems[buttonComponentIndex++];
                        if (footerItem != null) {
                            String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                            buttonComponents[bc].setVisibility(View.VISIBLE);
                            buttonComponents[bc].setText(text);
                            buttonComponents[bc].setOnClickListener(footerItem.getOnClickListener());
                        }
                    } else {
                        Log.e("MobiDebug", "button index setting to gone" + bc);
                        buttonComponents[bc].setVisibility(View.GONE);
                    }
                }
            }
            // three or fewer items hide the second row
            else if(flen <= 3){
                linearLayoutSecondRow.setVisibility(View.GONE);

                if (flen == 2) {

                    int buttonComponentIndex = 0;
                    for (int bc = 0; bc < buttonComponentsLen; bc++) {
                        if (bc != 1 && bc <= 3) {
                            Log.e("MobiDebug", "button index " + bc);
                            final FooterItem footerItem = footerItems[buttonComponentIndex++];
                            if (footerItem != null) {
                                String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                                buttonComponents[bc].setVisibility(View.VISIBLE);
                                buttonComponents[bc].setText(text);
                                buttonComponents[bc].setOnClickListener(footerItem.getOnClickListener());
                            }
                        } else {
                            Log.e("MobiDebug", "button index setting to gone" + bc);

                            buttonComponents[bc].setVisibility(View.GONE);
                        }
                    }
                }
                else {

                    // Every array entry is visited by index, so null entries hide their slot;
                    // three items, for example, fill slots 0 to 2 and hide 3 to 5.
                    int buttonId = 0;
                    for (final FooterItem footerItem : footerItems) {
                        if (footerItem != null) {
                            Log.e("MobiDebug", "button index " + buttonId);
                            String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                            buttonComponents[buttonId].setVisibility(View.VISIBLE);
                            buttonComponents[buttonId].setText(text);
                            buttonComponents[buttonId].setOnClickListener(footerItem.getOnClickListener());
                        } else {
                            buttonComponents[buttonId].setVisibility(View.GONE);
                        }

                        buttonId++;

                    }
                }
            } else {

                int buttonIndex = 0;

                for (final FooterItem footerItem : footerItems) {

                    if (footerItem != null) {
                        String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                        buttonComponents[buttonIndex].setText(text);
                        buttonComponents[buttonIndex].setOnClickListener(footerItem.getOnClickListener());
                    }

                    buttonIndex++;
                }

                // buttonIndex has already advanced past all six entries, so this loop starts at 6
                // and hides nothing.
                for (int bc = buttonIndex; bc < buttonComponentsLen; bc++) {

                    buttonComponents[bc].setVisibility(View.GONE);

                }
            }
        }
    }


	/**
	 * Asks for confirmation, with Yes on the negative button and No on the positive one. Clients
	 * with ids above 13000, and the checkout-flow mode, go straight to checkoutOnlineShoppingCart,
	 * which applies its own option-3 prepayment check. Otherwise, pay option 2 with an unpaid
	 * positive total and price access opens the payment picker first and checks out once the
	 * payment step ends.
	 */
	public void checkoutConfirmation() {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		final boolean viewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		final double defaultTaxRate = getDefaultTaxRate();
		new AlertDialog.Builder(SalesOrderActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_checkout).setMessage(R.string.confirm_checkout_message).setNegativeButton(R.string.general_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mApp.getClientId() > 13000) {
							checkoutOnlineShoppingCart();
						} else if (mApp.isFollowSalesOrderCheckoutFlow()) {
							checkoutOnlineShoppingCart();
						} else {
							// pay first when the option asks for it and something is still due
							boolean makePayment = mApp.getSalesOrderCheckoutPayOption() == 2 && (salesOrder.getTotal(defaultTaxRate) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(defaultTaxRate))
									&& viewPrice;
							// Example under option 2: a total of 80.00 with nothing paid opens the
							// picker with checkoutAfterPayment set, while a fully paid 80.00
							// checks out directly.
							if (makePayment) {
								checkoutAfterPayment = true;
								showPaymentDialog();
							} else {
								checkoutOnlineShoppingCart();
							}
						}
					}

				}).setPositiveButton(R.string.general_no, null).show();
	}

	/**
	 * Fills up to nine action-menu entries for the current status, then lets the superclass build
	 * the menu from actionMenuItems. Open orders (status 1) get discard for clients below 13000,
	 * add item, checkout when items exist, and edit. Other statuses get edit; refresh, documents,
	 * camera and gallery for clients below 13000; pay and PDF with price access; print; and send
	 * email. That second set can use all nine slots, so another entry there needs a larger array.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[9];
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String privateLabel = mApp.getDevicePrivateLabel();
		int index = 0;
		int salesOrderInventoryType = 0;
		int maximumLineItems = mApp.getMaxLineItems();

		boolean viewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		double defaultTaxRate = mApp.getDefaultTaxRate();
		if (salesOrder != null) {

			if (salesOrder.getStatusId() == 1) {
				// Discard asks for confirmation first; the QUERY_DELETE_SALES_ORDER result then
				// opens the sales order list.
				if (mApp.getClientId() < 13000) {
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard,
							new View.OnClickListener() {

								public void onClick(View view) {
									new AlertDialog.Builder(SalesOrderActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_delete_salesorder)
											.setMessage(R.string.confirm_delete_salesorder_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													deleteSalesOrder();

												}

											}).setNegativeButton(R.string.general_no, null).show();

								}
							});
				}
				int addItemText = getStringId("icon_text_add_product", R.string.icon_text_add_product, privateLabel);
				int addOnlineItemText = getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, privateLabel);
				String singularAdditemLabel = null;
				salesOrderInventoryType = mApp.getSalesOrderInventoryType();
				if (productNameSingular != null && !productNameSingular.isEmpty()) {
					singularAdditemLabel = getResources().getString(R.string.add);
					singularAdditemLabel = singularAdditemLabel + " " + productNameSingular;
				}
				if (salesOrder != null && mApp.getClientId() < 13000) {
					// At the line-item limit the add entry stays, but it only shows
					// max_line_items_exceeded.
					if (maximumLineItems > 0 && salesOrder.getInvoiceItemList().size() >= maximumLineItems) {
						actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), addOnlineItemText, singularAdditemLabel,
								new View.OnClickListener() {

									public void onClick(View view) {
										Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();

									}
								});
					} else {
						// With tabs enabled, the add entry appears only for inventory type 3 and
						// sets the order to type 2 before opening the tab picker; other inventory
						// types get no add entry in that case.
						if (mApp.isDisplayTabsForSalesAddProduct()) {
							if (salesOrderInventoryType == 3) {
								actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), addOnlineItemText, singularAdditemLabel,
										new View.OnClickListener() {

											public void onClick(View view) {
												salesOrder.setTypeId(2);
												Intent intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);
												intent.putExtra("salesOrder", salesOrder);
												// Both add screens use PRODUCT_REQUESTCODE, so results
												// from them cannot be told apart by code.
												startActivityForResult(intent, PRODUCT_REQUESTCODE);

											}
										});
							}
						} else {
							actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), addItemText, singularAdditemLabel, new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									startActivityForResult(intent, PRODUCT_REQUESTCODE);

								}
							});
						}
					}
				}
				if (mApp.getClientId() < 13000) {
					if (salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0) {
						actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), PrivateLabelConstantsBO.CHECKOUT.getName(),
								R.string.icon_text_checkout, new View.OnClickListener() {

									public void onClick(View view) {
										checkoutConfirmation();
									}
								});

					}
				}
				// Edit passes the forms when they are loaded; its result comes back under
				// EDIT_REQUESTCODE and replaces salesOrder.
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						intent.putExtra("salesOrder", salesOrder);

						if (workOrderForms != null) {
							intent.putParcelableArrayListExtra("salesOrderForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(intent, EDIT_REQUESTCODE);

					}
				});

			} else {
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						intent.putExtra("salesOrder", salesOrder);

						if (workOrderForms != null) {
							intent.putParcelableArrayListExtra("salesOrderForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(intent, EDIT_REQUESTCODE);

					}
				});

				if (mApp.getClientId() < 13000) {
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
							new View.OnClickListener() {

								public void onClick(View view) {
									getSalesOrder();

								}
							});
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(),
							R.string.icon_text_documents, new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, DocumentListActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									startActivity(intent);

								}
							});
					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image_tbg), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image,
							new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, ImageCaptureActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									intent.putExtra("captureType", 1);
									startActivity(intent);

								}
							});

					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery_tbg), PrivateLabelConstantsBO.IMAGE.getName(),
							R.string.icon_text_add_image_from_gallery, new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, ImageCaptureActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									intent.putExtra("captureType", 2);
									startActivity(intent);

								}
							});

				}

				if (viewPrice) {
					// Pay appears only while a positive total is not fully paid, with both values
					// computed at the application default rate.
					if (salesOrder.getTotal(mApp.getDefaultTaxRate()) > 0 && salesOrder.getPaidAmount() < salesOrder.getTotal(defaultTaxRate)) {
						actionMenuItems[index++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice_tbg), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay,
								new View.OnClickListener() {

									public void onClick(View view) {
										showPaymentDialog();
									}
								});
					}

					actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_pdf", R.drawable.documents_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_pdf,
							new View.OnClickListener() {

								public void onClick(View view) {
									Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									intent.putExtra("salesOrderFlowFlag", false);
									startActivityForResult(intent, VIEW_SALES_ORDER_PDF);

								}
							});
				}
				// Print uses the same printer-type choice as goPrint, but copies customerDetails
				// onto the order and starts without a result, with captureType 2.
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_print", R.drawable.nav_print_tbg), PrivateLabelConstantsBO.PRINT.getName(), R.string.icon_text_print,
						new View.OnClickListener() {

							public void onClick(View view) {

								Intent intent = null;
								int printerType = mApp.getPrinterType();
								if (printerType == 1 || printerType == 2 || printerType == 3) {
									intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								} else if (printerType == 4 || printerType == 5 || printerType == 6) {
									intent = new Intent(SalesOrderActivity.this, BxlPrintMainActivity.class);
								} else {
									intent = new Intent(SalesOrderActivity.this, DOPrintMainActivity.class);
								}
								if (customerDetails != null) {
									salesOrder.setCustomer(customerDetails);
								}
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("captureType", 2);
								startActivity(intent);

							}
						});
				actionMenuItems[index++] = new ActionMenuItem(getDrawableId("messages", R.drawable.messages_tbg), PrivateLabelConstantsBO.MESSAGES.getName(), R.string.icon_text_send_email,
						new View.OnClickListener() {

							public void onClick(View view) {
								Intent intent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
								intent.putExtra("salesOrder", salesOrder);
								intent.putExtra("salesOrderFlowFlag", false);
								// 1967 equals VIEW_SALES_ORDER_PDF, so this screen's result goes
								// through the flow branch of onActivityResult.
								startActivityForResult(intent, 1967);

							}
						});

			}
		}
		super.createActionMenu();
	}

	/**
	 * adds a discount to the sales order
	 */
	private void addDiscountToSalesOrder(ParcelableInvoiceDiscount discount) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);
		// The discount is stamped with the order id, the sales-order entity type and the invoice
		// id before sending; the QUERY_ADD_DISCOUNT result reloads the order.
		discount.setEntityId(salesOrder.getSalesOrderId());
		discount.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		discount.setInvoiceId(salesOrder.getInvoiceId());
		requestDTO.addAttribute("discount", discount);
		task.execute(requestDTO);
	}

	/**
	 * removes a discount from the sales order
	 */
	private void removeDiscountFromSalesOrder(ParcelableInvoiceDiscount discount) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
		// Stamped the same way as when adding; the QUERY_REMOVE_DISCOUNT result reloads the order.
		discount.setEntityId(salesOrder.getSalesOrderId());
		discount.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		discount.setInvoiceId(salesOrder.getInvoiceId());
		requestDTO.addAttribute("discount", discount);
		task.execute(requestDTO);
	}

	/**
	 * updates tax for the sales order
	 */
	private void updateInvoiceTax(ParcelableInvoiceTax tax) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TAX);
		// The tax is stamped like a discount; the QUERY_UPDATE_TAX result reloads the order so the
		// totals use the new rate.
		tax.setEntityId(salesOrder.getSalesOrderId());
		tax.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		tax.setInvoiceId(salesOrder.getInvoiceId());
		Log.e("MobiDebug", "in updateInvoiceTax() " + tax.getRate());
		requestDTO.addAttribute("tax", tax);
		task.execute(requestDTO);
	}


    /**
     * Routes child results by request code. Added products go into the list locally or through the
     * cart; edits replace the order and may resume checkout; card-processor results record payment
     * and may resume a waiting checkout; scans start a product search; flow screens reload the
     * order. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PRODUCT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // A lineItem extra means a single picked item; a loadEvent extra means a batch of
                // items, which is saved all at once with addOnlineSalesOrder.
                if (intent.hasExtra("lineItem")) {
                    ParcelableInvoiceItem newItem = (ParcelableInvoiceItem) intent.getParcelableExtra("lineItem");
                    if (newItem != null) {
                        int salesOrderType = intent.getIntExtra("salesOrderType", 1);
                        // Type 3 orders keep the item in memory and redraw with isMoveToCapture,
                        // which opens the confirm-checkout dialog. Other orders take the picker's
                        // type (default 1) and send the item to the cart.
                        if (salesOrder.getTypeId() == 3) {
                            salesOrder.getInvoiceItemList().add(newItem);
                            updateFields(true, false, false);
                        } else {
                            salesOrder.getInvoiceItemList().add(newItem);
                            salesOrder.setTypeId(salesOrderType);
                            salesOrder.setNewLineItem(newItem);
                            addToShoppingCart(newItem.getProductId());
                        }
                    }
                } else if (intent.hasExtra("loadEvent")) {
                    Log.e("MobiDebug", "loadEvent found ");
                    ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) intent.getParcelableExtra("loadEvent");
                    if (loadEvent != null && loadEvent.getLoadEventItemList() != null) {
                        Log.e("MobiDebug", "loadEvent item list size " + loadEvent
                                .getLoadEventItemList().size());
                        for (ParcelableLoadEventItem loadEventItem : loadEvent.getLoadEventItemList()) {
                            if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 1) {
                                // kit items of this type are added as their component items
                                if (loadEventItem.getInvoiceItemList() != null) {
                                    for (ParcelableInvoiceItem invoiceItem : loadEventItem.getInvoiceItemList()) {
                                        ParcelableInvoiceItem extraItem = invoiceItem.createNewInvoiceItem();
                                        extraItem.setInventoryStatus(loadEventItem.getInventoryStatus());
                                        extraItem.setInventorySourceId(loadEventItem.getInventorySourceId());
                                        extraItem.setInventorySourceTypeId(loadEventItem.getInventorySourceType());
                                        extraItem.setAddToInvoice(loadEventItem.isAddToInvoice());
                                        // Example: a kit taken 3 times whose components are 2
                                        // screws and 1 bracket adds lines for 6 screws and 3
                                        // brackets, each carrying the kit's inventory status,
                                        // source and add-to-invoice flag.
                                        extraItem.setQuantity(invoiceItem.getQuantity() *
                                                loadEventItem.getQty());
                                        salesOrder.getInvoiceItemList().add(extraItem);
                                    }
                                }
                            } else {
                                // Other entries become one line each. Kit type 2 becomes invoice
                                // item type 3 with product type 4, a product of type 1 becomes
                                // item type 2, and any other product becomes item type 1. Without
                                // a product, the line keeps only the event's own fields.
                                ParcelableInvoiceItem newItem = new ParcelableInvoiceItem();
                                newItem.setProductId(loadEventItem.getEntityId());
                                newItem.setQuantity(loadEventItem.getQty());
                                newItem.setDesc(loadEventItem.getComments());
                                newItem.setSerialNumbers(loadEventItem.getSerialNumbers());
                                newItem.setPrice(loadEventItem.getPrice());
                                newItem.setRebate(loadEventItem.getRebate());
                                newItem.setPartNumber(loadEventItem.getPartNumber());
                                newItem.setManufacturer(loadEventItem.getManufacturer());
                                newItem.setInventoryStatus(loadEventItem.getInventoryStatus());
                                newItem.setInventorySourceId(loadEventItem.getInventorySourceId());
                                newItem.setInventorySourceTypeId(loadEventItem.getInventorySourceType());
                                if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 2) {
                                    newItem.setInvoiceItemTypeId(3);
                                    newItem.setProductType(4);
                                } else if (loadEventItem.getProduct() != null) {
                                    newItem.setProductType(loadEventItem.getProduct().getProductType());
                                }
                                if (loadEventItem.getProduct() != null) {
                                    newItem.setName(loadEventItem.getProduct().getName());
                                    newItem.setTaxable(loadEventItem.getProduct().isTaxable());
                                    newItem.setTax(loadEventItem.getProduct().getTax());
                                    newItem.setPriceIncludesTax(loadEventItem.getProduct()
                                            .isPriceIncludesTax());
                                    newItem.setCost(loadEventItem.getProduct().getCost());
                                    newItem.setProductType(loadEventItem.getProduct()
                                            .getProductType());
                                    newItem.setProductType(loadEventItem.getProduct()
                                            .getProductType());
                                    if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 2) {
                                        newItem.setInvoiceItemTypeId(3);
                                        newItem.setProductType(4);
                                    } else if (loadEventItem.getProduct().getProductType() == 1) {
                                        newItem.setInvoiceItemTypeId(2);
                                    } else {
                                        newItem.setInvoiceItemTypeId(1);
                                    }
                                }
                                salesOrder.getInvoiceItemList().add(newItem);
                            }
                        }
                        // The order is sent only when the event had items; the result replaces
                        // salesOrder and redraws.
                        if (loadEvent.getLoadEventItemList().size() > 0) {
                            addOnlineSalesOrder();
                        }
                    }
                }
            }
        } else if (requestCode == EDIT_REQUESTCODE) {
            // Results without RESULT_OK or without the salesOrder extra leave the order as it was.
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("salesOrder")) {
                    salesOrder = (ParcelableSalesOrder) intent.getParcelableExtra("salesOrder");
                    if (intent.hasExtra("checkoutFlag")) {
                        // checkoutOnlineShoppingCart sends this extra when a required field is
                        // empty. A true value coming back resumes checkout with the edited order;
                        // false just redraws.
                        boolean checkout = intent.getBooleanExtra("checkoutFlag", true);
                        if (checkout) {
                            checkoutOnlineShoppingCart();
                        } else {
                            updateFields(false, false, false);
                        }
                    } else {
                        updateFields(false, false, false);
                    }
                }
            }
        } else if (requestCode == BRAINTREE_PAYMENT_REQUEST_CODE) {
            // A non-null result string counts as success and becomes the payment reference; null
            // records nothing.
            String result = getBraintreePaymentResult(resultCode, intent);
            if (result != null) {
                // The paid amount is set to the balance, the payment type to 6 and the reference
                // into the check-number field; the order is then saved as pending and redrawn.
                salesOrder.setPaidAmount(salesOrder.getBalance());
                salesOrder.setPaymentTypeId(6);
                salesOrder.setCheckNumber(result);
                updatePendingSalesOrder();

                updateFields(false, false, false);
                if (checkoutAfterPayment) {
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;

                }
            }
        } else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("scToken")) {
                    Toast.makeText(this, this.getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
                    String scTokex = intent.getStringExtra("scToken");
                    // The amount comes from the processor screen's amount extra, and is 0 when
                    // absent.
                    Double amount = intent.getDoubleExtra("amount", 0.0d);
                    salesOrder.setPaidAmount(amount);
                    salesOrder.setPaymentTypeId(6);
                    salesOrder.setCheckNumber(scTokex);
                    updatePendingSalesOrder();

                    updateFields(false, false, false);
                    if (checkoutAfterPayment) {
                        checkoutOnlineShoppingCart();
                        checkoutAfterPayment = false;

                    }
                }
            }
        } else if (requestCode == RENNONIA_PAYMENT_REQUEST_CODE) {
            // A missing intent or an empty transaction id records nothing; this branch does not
            // check resultCode.
            String scTokex = null;

            Log.e("MobiDebug", "in rennonia payment request ");
            if (intent != null && intent.hasExtra("rennoniaTransactionId")) {
                scTokex = intent.getStringExtra("rennoniaTransactionId");
            }
            if (scTokex != null && !scTokex.isEmpty()) {

                Toast.makeText(this, this.getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();

                Double amount = intent.getDoubleExtra("amount", 0.0d);
                // Update salesOrder upon success
                salesOrder.setPaidAmount(amount);
                salesOrder.setPaymentTypeId(6);
                salesOrder.setCheckNumber(scTokex);
                updatePendingSalesOrder();

                updateFields(false, false, false);

                // A payment record carries the amount, with the transaction id in its token,
                // transaction and check-number fields. With a checkout waiting, it is added to the
                // order and checkout runs; otherwise it is sent alone as a new payment.
                ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
                if (salesOrder.getCustomer() != null) {
                    payment.setCustomerId(salesOrder.getCustomer().getCustomerId());
                }
                payment.setInvoiceId(salesOrder.getSalesOrderId());
                double newAmount = intent.getDoubleExtra("amount", 0.0d);
                payment.setInvoiceId(salesOrder.getSalesOrderId());
                payment.setAmount(newAmount);
                payment.setSimplifyTokenId(scTokex);
                payment.setTransactionId(scTokex);
                payment.setCheckNumber(scTokex);
                payment.setPaymentTypeId(6);
                payment.setDate(System.currentTimeMillis());
                if (checkoutAfterPayment) {
                    salesOrder.addNewPayment(payment);
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;
                } else {
                    salesOrder.setNewPayment(payment);
                    BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
                    queryRequestDTO.addAttribute("salesOrder", salesOrder);
                    new BaseAsyncTask(this).execute(queryRequestDTO);
                }
            }
        } else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String resultContent = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                // Only the scan text is used. An empty or blank scan shows a toast and leaves
                // scanMode as it was.
                if (resultContent != null && resultContent.trim().length() > 0) {
                    getProductList(resultContent);
                    scanMode = true;
                } else {
                    Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any result other than RESULT_OK, including a cancelled scanner, ends scan mode,
                // so the add-to-cart redraw stops reopening the scanner.
                scanMode = false;

            }
        } else if (requestCode == CAPTURE_SALES_ORDER_SIGNATURE ||
                requestCode == SALES_ORDER_PAY ||
                requestCode == PRINT_SALES_ORDER ||
                requestCode == VIEW_SALES_ORDER_PDF) {
            // A flow screen that returns salesOrderFlowFlag true triggers a reload. The refresh
            // extras only set refreshWorkOrder.
            if (resultCode == RESULT_OK && intent != null) {
                boolean salesFlag = false;
                if (intent.hasExtra("salesOrderFlowFlag"))
                    salesFlag = intent.getBooleanExtra("salesOrderFlowFlag", false);
                Log.e("MobiDebug", " in salesOrderActivity salesOrderFlowFlag " + salesFlag);
                if (intent.hasExtra("refreshSalesOrder")) {
                    refreshWorkOrder = false;
                } else if (intent.hasExtra("refreshWorkOrder")) {
                    refreshWorkOrder = true;
                }
                if (salesFlag) {
                    getSalesOrder();
                }
            }
        }
    }

    // ----------------------------------------------------------//
    // ---------------------- Dialogs ----------------------------//
    // ----------------------------------------------------------//
    public void removeCashDialog() {
        // Each remover discards the managed dialog for its id, so the next showDialog rebuilds it
        // through onCreateDialog with the current balance.
        removeDialog(CASH_PAYMENT_DIALOG_ID);
    }

    public void removeCreditPaymentDialog() {
        removeDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
    }

    public void removeEftDialog() {
        removeDialog(EFT_PAYMENT_DIALOG_ID);
    }

    public void removeWtDialog() {
        removeDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
    }

    public void removeCCNoProcessDialog() {
        removeDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
    }

    public void removeVoucherDialog() {
        removeDialog(VOUCHER_PAYMENT_DIALOG_ID);
    }

    public void removeCheckDialog() {
        removeDialog(CHECK_PAYMENT_DIALOG_ID);
    }

    public void removeConfirmPrintDialog() {
        removeDialog(CONFIRM_PRINT_DIALOG);
    }

    /**
     * Draws the order's custom fields from the default forms in workOrderForms. An order without
     * custom fields gets an empty filled form from a default form that has fields. If no default
     * form has fields, or no forms are loaded, the table is hidden. Nothing happens while
     * salesOrder or the table view is missing.
     */
    public void updateDefaultForms() {
        // custom properties
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        if (salesOrder != null && customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            customPropertiesTableLayout.setVisibility(View.VISIBLE);
            if (workOrderForms != null) {
                generateFormAndFieldMaps();
                boolean defaultFooter = false;
                for (ParcelableMobiForm form : workOrderForms) {
                    if (form.isDefaultFlag() && form.getFieldList() != null && form.getFieldList()
                            .size() > 0) {
                        defaultFooter = true;

                        if (salesOrder.getCustomFields() != null) {
                            customPropertiesTableLayout.setVisibility(View.VISIBLE);
                            createDefaultForm(salesOrder.getCustomFields(), customPropertiesTableLayout);
                        } else {
                            ParcelableFilledForm defaultForm = form.createEmptyFilledForm();
                            salesOrder.setCustomFields(defaultForm);
                            customPropertiesTableLayout.setVisibility(View.VISIBLE);
                            createDefaultForm(salesOrder.getCustomFields(), customPropertiesTableLayout);
                        }
                    }
                }
                if (!defaultFooter) {
                    customPropertiesTableLayout.setVisibility(View.GONE);
                }
            } else {
                customPropertiesTableLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends a row to the given table with an empty header label at 65% width and an Edit button
     * at 35%. The button starts SalesOrderEditActivity without a result, so edits made there do
     * not come back through EDIT_REQUESTCODE.
     */
    protected void createEditSalesOrder(TableLayout headingTableLayout) {
        TableRow row = new TableRow(this);

        final int padding = 2;
        TableLayout.LayoutParams tableLayoutParams = new
                TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.setMargins(padding, 10, 10, 10);
        row.setWeightSum(1.0f);
        row.setLayoutParams(tableLayoutParams);

        TextView label1 = new TextView(this);
        TableRow.LayoutParams rowParams1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.65f);
        label1.setLayoutParams(rowParams1);
        label1.setText("");
        label1.setTextAppearance(this, R.style.formHeaderAppearance);
        row.addView(label1);


        Button editBtn = new Button(this);
        TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.35f);
        editBtn.setLayoutParams(rowParams2);
        editBtn.setText("Edit");
        row.addView(editBtn);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSalesOrderEdit = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);

                intentSalesOrderEdit.putExtra("salesOrder", salesOrder);
                startActivity(intentSalesOrderEdit);
            }
        });

        headingTableLayout.addView(row);

    }

    /**
     * Lists the application's payment types, or cash and check when none are configured, and keeps
     * that list in paymentTypes so PaymentDialogButtonClickHandler can map the clicked position
     * back to a type. Cancel does nothing and leaves checkoutAfterPayment set; Skip runs a waiting
     * checkout without a payment.
     */
    protected void showPaymentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.pick_payment_method));

        final ArrayAdapter<AdapterItem> menuArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.select_dialog_item);
        menuArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        paymentTypes = ((RalmeToAndroidApplication) getApplication()).getPaymentTypeList();
        if (paymentTypes == null || paymentTypes.size() <= 0) {
            paymentTypes = new ArrayList<ParcelablePaymentType>();
            paymentTypes.add(new ParcelablePaymentType(4));
            paymentTypes.add(new ParcelablePaymentType(5));
        }

        for (ParcelablePaymentType type : paymentTypes) {
            if (type != null) {
                // Each label comes from paymentMethodNameMap by type id.
                menuArrayAdapter.add(new AdapterItem(type.getPaymentTypeId(), getResources()
                        .getString(paymentMethodNameMap.get(type.getPaymentTypeId()))));
            }
        }

        builder.setAdapter(menuArrayAdapter,
                new PaymentDialogButtonClickHandler())
                .setPositiveButton(this.getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
                .create();
        // Skip matters only when a checkout is waiting; otherwise it just closes the picker.
        builder.setNegativeButton(this.getResources().getString(R.string.general_skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkoutAfterPayment) {
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;
                }
            }
        });
        builder.show();
    }

    /**
     * Picks the rate in rising priority: the application default, with negatives treated as 0;
     * then the customer's sales tax when positive; then the order's own rate when positive.
     * Example: application 5, customer 7 and order 0 give 7; an order rate of 8 gives 8; a
     * negative default with no overrides gives 0.
     */
    public double getDefaultTaxRate() {
        double taxRate = ((RalmeToAndroidApplication) getApplication()).getDefaultTaxRate();
        if (taxRate < 0) {
            taxRate = 0.0f;
        }
        if (salesOrder != null && salesOrder.getCustomer() != null && salesOrder.getCustomer().getSalesTax() > 0) {
            taxRate = salesOrder.getCustomer().getSalesTax();
        }
        if (salesOrder != null && salesOrder.getSalesTaxRate() > 0) {
            taxRate = salesOrder.getSalesTaxRate();
        }
        return taxRate;
    }

    /**
     * Offers edit and delete for currentInvoiceItem. The handler uses the click position, 0 for
     * edit and 1 for delete, not the AdapterItem ids 2 and 1.
     */
    protected void showSalesItemMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");

        final ArrayAdapter<AdapterItem> menuArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.select_dialog_item);
        menuArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        menuArrayAdapter.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
        menuArrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));
        builder.setAdapter(menuArrayAdapter,
                new ShowMenuDialogButtonClickHandler())
                .setPositiveButton(this.getResources().getString(R.string.general_cancel),
                        new ShowMenuDialogButtonClickHandler()).create();

        builder.show();
    }

    public void removeProductDialog() {
        removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }


	/**
	 * Lets the user enter a custom discount's name, amount and type. Save sends a new discount
	 * with the typed amount and the chosen type id (1 for the percent label, 2 for the amount
	 * label). An empty name takes currentDiscount's name, so currentDiscount must be set before
	 * this opens. Cancel sits on the positive button and Save on the negative.
	 */
	protected void showCustomDiscountDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		if(currentDiscount != null)
		{
			dialog.setTitle(currentDiscount.getDiscountName());
		}
		else
		{
			dialog.setTitle("");
		}

		LayoutInflater inflater = getLayoutInflater();

		View convertView = (View)inflater.inflate(R.layout.add_custom_discount, null);
		dialog.setView(convertView);
		convertView.setBackgroundColor(Color.WHITE);

		final EditText discountNameText = (EditText)convertView.findViewById(R.id.discount_name);

		final EditText amountText = (EditText)convertView.findViewById(R.id.discount_amount);

		final Spinner discountType = (Spinner)convertView.findViewById(R.id.discount_type);
		ArrayAdapter<AdapterItem> discTypeAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
		discTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		discountType.setAdapter(discTypeAdapter);
		
		discTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.discount_percent)) );
		discTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.discount_amount)) );

		discountNameText.setText("");
		
		dialog.setPositiveButton(getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				
				
			}
		});
		
		dialog.setNegativeButton(getResources().getString(R.string.general_save), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				//custom discount - create invoice discount and add to sales order
				double discountAmnt = StringUtil.getDoubleValue(amountText.getText().toString(), 0.00d);
				
				int discountTypeInt = (int)((AdapterItem)discountType.getSelectedItem()).getId();
								
				ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
				invoiceDiscount.setDiscount(discountAmnt);
				
				String currentName = discountNameText.getText().toString();
				
				if(currentName != null && !currentName.isEmpty())
				{
					invoiceDiscount.setDiscountName(currentName);
					
				}
				else
				{
					invoiceDiscount.setDiscountName(currentDiscount.getDiscountName());
					
				}
				invoiceDiscount.setDiscountType(discountTypeInt);
				
				addDiscountToSalesOrder(invoiceDiscount);
			}
		});
		
	dialog.show();

	}

	/**
	 * Same layout and flow as the custom discount dialog, but it builds a markup, falls back to
	 * currentMarkup's name and sends the markup with addMarkupToInvoice.
	 */
	protected void showCustomMarkupDialog()
	{
	AlertDialog.Builder dialog = new AlertDialog.Builder(this);

	if(currentMarkup != null)
	{
		dialog.setTitle(currentMarkup.getMarkupName());
	}
	else
	{
		dialog.setTitle("");
	}

	LayoutInflater inflater = getLayoutInflater();

	View convertView = (View)inflater.inflate(R.layout.add_custom_discount, null);
	dialog.setView(convertView);
	convertView.setBackgroundColor(Color.WHITE);

	final EditText discountNameText = (EditText)convertView.findViewById(R.id.discount_name);

	final EditText amountText = (EditText)convertView.findViewById(R.id.discount_amount);

	final Spinner discountType = (Spinner)convertView.findViewById(R.id.discount_type);
	ArrayAdapter<AdapterItem> discTypeAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
	discTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	discountType.setAdapter(discTypeAdapter);
	
	discTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.discount_percent)) );
	discTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.discount_amount)) );

	discountNameText.setText("");
		
	dialog.setPositiveButton(getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			
			
		}
	});
	
	dialog.setNegativeButton(getResources().getString(R.string.general_save), new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			//custom markup - create invoice markup and add to invoice
			double discountAmnt = StringUtil.getDoubleValue(amountText.getText().toString(), 0.00d);
				
			int discountTypeInt = (int)((AdapterItem)discountType.getSelectedItem()).getId();
				
			ParcelableInvoiceMarkup invoiceMarkup = new ParcelableInvoiceMarkup();
			invoiceMarkup.setMarkup(discountAmnt);
				
			String currentName = discountNameText.getText().toString();
				
			if(currentName != null && !currentName.isEmpty())
			{
				invoiceMarkup.setMarkupName(currentName);				
			}
			else
			{
				invoiceMarkup.setMarkupName(currentMarkup.getMarkupName());				
			}
			invoiceMarkup.setMarkupType(discountTypeInt);
			
			addMarkupToInvoice(invoiceMarkup);			
		}
	});
	
	dialog.show();
	}
	
	/**
	 * Lists the client's discounts in list order; DiscountClickHandler maps the clicked position
	 * back into the same list.
	 */
	protected void showDiscountDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_discount));

		ArrayAdapter<AdapterItem> discountTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		discountTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		Vector discountList = mApp.getClientDiscountList();
		
		if(discountList != null && discountList.size()>0)
		{
			for(int i=0;i<discountList.size();i++)
			{
				ClientDiscountDTO discount = (ClientDiscountDTO)discountList.get(i);
				
				discountTypeAdapter.add(new AdapterItem(discount.getClientDiscountId(), discount.getDiscountName()));
			}
		}
		
		builder.setAdapter(discountTypeAdapter, new DiscountClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new DiscountClickHandler()).create();
		builder.show();
	}
	
	/**
	 * Lists the client's markups in list order for MarkupClickHandler, which resolves the click by
	 * position.
	 */
	protected void showMarkupDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_markup));

		ArrayAdapter<AdapterItem> markupTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		markupTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		Vector markupList = mApp.getClientMarkupList();
		
		if(markupList != null && markupList.size()>0)
		{
			for(int i=0;i<markupList.size();i++)
			{
				ClientMarkupDTO markup = (ClientMarkupDTO)markupList.get(i);
				
				markupTypeAdapter.add(new AdapterItem(markup.getClientMarkupId(), markup.getMarkupName()));
			}
		}
		
		builder.setAdapter(markupTypeAdapter, new MarkupClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new MarkupClickHandler()).create();
		builder.show();
	}
	
	private void addMarkupToInvoice(ParcelableInvoiceMarkup markup)
	{		
		// Stamped with the sales-order entity type and the invoice id, then sent as
		// QUERY_ADD_MARKUP.
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_MARKUP);
		// The entity id comes from salesOrder itself here.
		markup.setEntityId(salesOrder.getSalesOrderId());
		markup.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		markup.setInvoiceId(salesOrder.getInvoiceId());
		
		request.addAttribute("markup", markup);
		
		task.execute(request);					
	}
	
	/**
	 * Stamped the same way as when adding, then sent as QUERY_REMOVE_MARKUP.
	 */
	private void removeMarkupFromInvoice(ParcelableInvoiceMarkup markup)
	{
		Log.e("MobiDebug", "Removing markup from invoice "+markup);
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_MARKUP);
		
		markup.setEntityId(salesOrder.getSalesOrderId());
		markup.setEntityTypeId(RalmeToEntityType.SALES_ORDER.getId());
		markup.setInvoiceId(salesOrder.getInvoiceId());
		
		request.addAttribute("markup", markup);
		
		task.execute(request);
	}
	
	/**
	 * Each entry reads the name, then the rate and a percent sign, for example "City 6.5%";
	 * SalesTaxClickHandler resolves the click by position.
	 */
	protected void showTaxDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_tax));

		ArrayAdapter<AdapterItem> taxTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		taxTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		Vector taxList = mApp.getSalesTaxList();
		
		if(taxList != null && taxList.size()>0)
		{
			for(int i=0;i<taxList.size();i++)
			{
				SalesTaxDTO tax = (SalesTaxDTO)taxList.get(i);
				
				taxTypeAdapter.add(new AdapterItem(tax.getSalesTaxId(), tax.getSalesTaxName()+" "+tax.getRate()+"%"));
			}
		}
		
		builder.setAdapter(taxTypeAdapter, new SalesTaxClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new SalesTaxClickHandler()).create();
		builder.show();
	}
	
	/**
	 * Takes the discount at the clicked position. Type 3 is a custom discount: its template goes
	 * into currentDiscount before the custom dialog opens. Other types are added as configured. A
	 * negative which, from the Cancel button, does nothing.
	 */
	private class DiscountClickHandler implements DialogInterface.OnClickListener{
		
		public DiscountClickHandler()
		{
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			if(which >= 0)
			{
				Vector discountList = mApp.getClientDiscountList();
				
				if(discountList != null && discountList.size()>0)
				{
					for(int i=0;i<discountList.size();i++)
					{
						if(which == i)
						{
							ClientDiscountDTO discount = (ClientDiscountDTO)discountList.get(i);
							
							if(discount.getDiscountType() == 3)
							{
								//custom discount
								currentDiscount = new ParcelableInvoiceDiscount();
								currentDiscount.setDiscount(discount.getDiscount());
								currentDiscount.setDiscountName(discount.getDiscountName());
								currentDiscount.setDiscountType(discount.getDiscountType());
							
								showCustomDiscountDialog();
							}
							else
							{
								//normal discount
								ParcelableInvoiceDiscount invoiceDiscount = new ParcelableInvoiceDiscount();
								invoiceDiscount.setDiscount(discount.getDiscount());
								invoiceDiscount.setDiscountName(discount.getDiscountName());
								invoiceDiscount.setDiscountType(discount.getDiscountType());

								addDiscountToSalesOrder(invoiceDiscount);						
							}
						}
					}
				}
			}
	
		}
	}
	
	/**
	 * Same as DiscountClickHandler, for markups: type 3 opens the custom markup dialog with
	 * currentMarkup as the template, and other types are added as configured.
	 */
	private class MarkupClickHandler implements DialogInterface.OnClickListener{
		
		public MarkupClickHandler()
		{
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			if(which >= 0)
			{
				Vector markupList = mApp.getClientMarkupList();
				
				if(markupList != null && markupList.size()>0)
				{
					for(int i=0;i<markupList.size();i++)
					{
						if(which == i)
						{
							ClientMarkupDTO markup = (ClientMarkupDTO)markupList.get(i);
							
							if(markup.getMarkupType() == 3)
							{
								//custom markup
								currentMarkup = new ParcelableInvoiceMarkup();
								currentMarkup.setMarkup(markup.getMarkup());
								currentMarkup.setMarkupName(markup.getMarkupName());
								currentMarkup.setMarkupType(markup.getMarkupType());
							
								showCustomMarkupDialog();
							}
							else
							{
								//normal markup
								ParcelableInvoiceMarkup invoiceMarkup = new ParcelableInvoiceMarkup();
								invoiceMarkup.setMarkup(markup.getMarkup());
								invoiceMarkup.setMarkupName(markup.getMarkupName());
								invoiceMarkup.setMarkupType(markup.getMarkupType());
														
								addMarkupToInvoice(invoiceMarkup);						
							}
						}
					}
				}
			}
	
		}
	}
	
	/**
	 * Sends the tax at the clicked position, with its rate, name and id, through updateInvoiceTax;
	 * Cancel gives a negative which and does nothing.
	 */
	private class SalesTaxClickHandler implements DialogInterface.OnClickListener{
		
		public SalesTaxClickHandler()
		{
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
			
			if(which >= 0)
			{
				Vector taxList = mApp.getSalesTaxList();
				
				if(taxList != null && taxList.size()>0)
				{
					for(int i=0;i<taxList.size();i++)
					{
						if(which == i)
						{
							SalesTaxDTO tax = (SalesTaxDTO)taxList.get(i);
							
							ParcelableInvoiceTax invoiceTax = new ParcelableInvoiceTax();
							invoiceTax.setRate(tax.getRate());
							invoiceTax.setSalesTaxName(tax.getSalesTaxName());
							invoiceTax.setSalesTaxId(tax.getSalesTaxId());
														
							updateInvoiceTax(invoiceTax);						
						}
					}
				}
			}
	
		}
	}

	/**
	 * Returns RESULT_OK with the order. When the screen came from a work order with an action item
	 * and a result, and the order has a server id, the result id is set to the order id, the
	 * action item to status 3, and both are returned as well. setResult keeps this Intent object,
	 * so extras put on it afterwards still reach the caller.
	 */
	@Override
	public void onBackPressed()
	{
		Log.d("CDA", "onBackPressed Called");
		Log.e("MobiDebug", "workOrder is not null EstimateActivity");
		Intent result = new Intent();
		setResult(Activity.RESULT_OK, result);
		result.putExtra("salesOrder", salesOrder);
		if(workOrder != null)
		{
			if(actionItem != null)
			{
				if(actionItemResult != null)
				{
					if(salesOrder != null && salesOrder.getSalesOrderId() > 0)
					{
						actionItemResult.setActionItemResultId(salesOrder.getSalesOrderId());
						actionItem.setActionItemStatusId(3);
						result.putExtra("actionItem", actionItem);
						result.putExtra("actionItemResult", actionItemResult);											
					}
				}
			}
		}
		finish();
	}


	/**
	 * Finds the payment type at the clicked position and opens its dialog or processor screen.
	 * Type 6 picks a card processor from creditCardPaymentProcessorType, and 99, pay later, only
	 * resumes a waiting checkout.
	 */
	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public PaymentDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			if (clicked >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				int i = 0;
				for (ParcelablePaymentType paymentType : paymentTypes) {
					if (clicked == i) {
						switch (paymentType.getPaymentTypeId()) {
							case 3:
								showDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
								break;
							case 4:
								showDialog(CASH_PAYMENT_DIALOG_ID);
								break;
							case 5:
								showDialog(CHECK_PAYMENT_DIALOG_ID);
								break;
							case 6:
								// Processor type 3 and any unlisted type both fetch a client token
								// first; the token result opens the card screen for the balance.
								if(creditCardPaymentProcessorType==3) {
									getBrainTreeClientToken();
								}
								else if(creditCardPaymentProcessorType==4) {
									Intent previewIntent = new Intent(SalesOrderActivity.this,AddRennoniaPaymentActivity.class);
									previewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									// This processor screen is given the order's total amount and
									// its customer, and its result returns under the matching
									// processor request code.
									previewIntent.putExtra("amountToPay", salesOrder.getTotalAmount());
									previewIntent.putExtra("customer", salesOrder.getCustomer());
									startActivityForResult(previewIntent, RENNONIA_PAYMENT_REQUEST_CODE);
								}
								else if (creditCardPaymentProcessorType == 2) {
									// This processor screen receives the whole order, and its
									// result returns under the matching processor request code.
									Intent intent = new Intent(SalesOrderActivity.this, AddSimplifyPaymentActivity.class);
									intent.putExtra("salesOrder", salesOrder);
									startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
								} else {
									getBrainTreeClientToken();
								}
								break;
							case 7:
								showDialog(EFT_PAYMENT_DIALOG_ID);
								break;
							case 8:
								showDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
								break;
							case 9:
								showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
								break;
							case 10:
								showDialog(VOUCHER_PAYMENT_DIALOG_ID);
								break;
							case 99:
								// pay in person
								if (checkoutAfterPayment) {
									checkoutOnlineShoppingCart();
									checkoutAfterPayment = false;
								}
								break;
						}
						break;
					}
					i++;
				}
			}
		}
	}

	/**
	 * Position 0 opens the inline editor. Position 1 deletes: online orders through the cart with
	 * the item set as the new line, other orders locally, followed by a redraw. Cancel gives a
	 * negative position and does nothing.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			if (currentInvoiceItem != null) {
				if (clicked == 0) {
					showEditLineItem();
				} else {
					if (clicked == 1) {
						if (salesOrder.getTypeId() == 2) {
							salesOrder.setNewLineItem(currentInvoiceItem);
							deleteShoppingCart(currentInvoiceItem.getProductId());
						} else {
							deleteInvoiceItemFromSalesOrder(currentInvoiceItem);
							updateFields(new Boolean(false), new Boolean(false), new Boolean(false));
						}
					}

				}
			}
		}
	}


	/**
	 * Recomputes the More menu layout from positions to find what was clicked. Example with
	 * discounts and markups configured and an open order with items: 0 is discount, 1 markup, 2
	 * signature, 3 edit and 4 PDF, and 5 and up are the email and SMS actions, with emailIndex =
	 * clicked − 5. For a closed order the same positions give PDF, pay and print before the
	 * actions.
	 */
	private class MoreDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public MoreDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			int typeId = application.getSalesOrderInventoryType();
			getDefaultTaxRate();
			int action = 0;
			int emailIndex = 0;

			if (clicked >= 0) {
				Vector clientDiscountList = application.getClientDiscountList();
				int clickedIndex = 0;
				int copyClickedIndex = 0;
				if ((clientDiscountList != null) && (clientDiscountList.size() > 0)) {
					if (clicked == clickedIndex) {
						showDiscountDialog();

					}
					clickedIndex = clickedIndex + 1;
					copyClickedIndex = clickedIndex;
				}
				Vector clientMarkupList = application.getClientMarkupList();
				if ((clientMarkupList != null) && (clientMarkupList.size() > 0)) {
					if (clickedIndex == clicked) {
						showMarkupDialog();
					}
					clickedIndex = clickedIndex + 1;
					copyClickedIndex = clickedIndex;
				}

				// copyClickedIndex counts the discount and markup entries. Adding 1 puts
				// clickedIndex on the second fixed entry, so the first fixed entry is clickedIndex
				// − 1.
				if (salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0) {
					// menu entries after discount/markup start one below this index
					clickedIndex = copyClickedIndex + 1;
					if (salesOrder.getStatusId() <= 1) {
						if (clicked == (clickedIndex - 1)) {
							action = 1;
						} else if (clicked == clickedIndex) {
							action = 2;
						} else if (clicked == (clickedIndex + 1)) {
							action = 3;
						} else if (clicked >= (clickedIndex + 2)) {
							action = 6;
							emailIndex = clicked - (clickedIndex + 2);
						}
					} else {
						if (clicked == (clickedIndex - 1)) {
							action = 3;
						} else if (clicked == (clickedIndex)) {
							action = 4;
						} else if (clicked == (clickedIndex + 1)) {
							action = 5;
						} else if (clicked >= (clickedIndex + 2)) {
							action = 6;
							emailIndex = clicked - (clickedIndex + 2);
						}
					}
					Log.e("MobiDebug", "clicked " + clicked + " clickedIndex " + clickedIndex);
					if (action == 1) {
						Intent previewIntent = new Intent(SalesOrderActivity.this, SalesOrderCaptureSignatureActivity.class);
						previewIntent.putExtra("salesOrder", salesOrder);
						previewIntent.putExtra("salesOrderFlowFlag", false);
						if (workOrderForms != null) {
							previewIntent.putParcelableArrayListExtra("invoiceForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(previewIntent, CAPTURE_SALES_ORDER_SIGNATURE);
					} else if (action == 2) {
						Intent editIntent = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);
						editIntent.putExtra("salesOrder", salesOrder);
						if (workOrderForms != null) {
							editIntent.putParcelableArrayListExtra("salesOrderForms", (ArrayList) workOrderForms);
						}
						startActivityForResult(editIntent, EDIT_REQUESTCODE);
					} else if (action == 3) {
						Intent pdfIntent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
						pdfIntent.putExtra("salesOrder", salesOrder);
						pdfIntent.putExtra("salesOrderFlowFlag", false);
						startActivityForResult(pdfIntent, VIEW_SALES_ORDER_PDF);
					} else if (action == 4) {
						showPaymentDialog();
					} else if (action == 5) {
						goPrint(0);
					} else if (action == 6) {
						if (emailIndex >= 0) {
							Log.e("MobiDebug", "emailIndex clicked clickedIndex " + emailIndex + " ," + clicked + "," + clickedIndex);
							if ((emailEntityActionList != null) && !emailEntityActionList.isEmpty() && (emailEntityActionList.size() > emailIndex)) {
								Log.e("MobiDebug", "emailEntityActionList.size()" + emailEntityActionList.size());
								EntityActionDTO entityAction = emailEntityActionList.get(emailIndex);
								if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId()) {
									Intent previewIntent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
									previewIntent.putExtra("salesOrder", salesOrder);
									previewIntent.putExtra("estimateFlowFlag", false);
									if (entityAction != null) {
										previewIntent.putExtra("entityAction", new ParcelableEntityAction(entityAction));
									}
									startActivityForResult(previewIntent, 1967);
								} else if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId()) {
									Intent previewIntent = new Intent(SalesOrderActivity.this, EntitySmsActivity.class);
									previewIntent.putExtra("salesOrder", salesOrder);
									previewIntent.putExtra("estimateFlowFlag", false);
									if (entityAction != null) {
										previewIntent.putExtra("entityAction", new ParcelableEntityAction(entityAction));
									}
									startActivityForResult(previewIntent, 1967);
								}
							} else {
								// With no configured action at that index, the entry is the
								// default send-email one, and a plain email screen opens with the
								// work order attached through setWorkOrderIntent.
								Intent previewIntent = new Intent(SalesOrderActivity.this, EntityEmailActivity.class);
								previewIntent.putExtra("salesOrder", salesOrder);
								setWorkOrderIntent(previewIntent, workOrder);
								startActivityForResult(previewIntent, 1967);
							}
						}
					}
				} else {
					// For orders without items, the two entries after discount and markup open the
					// parts and services pickers, with product types 1 and 3.
					if (clicked == clickedIndex) {
						Intent previewIntent = new Intent(SalesOrderActivity.this, AddPartsServicesEventActivity.class);
						previewIntent.putExtra("inventoryType", typeId);
						previewIntent.putExtra("productTypeId", 1);
						previewIntent.putExtra("salesOrder", salesOrder);
						startActivityForResult(previewIntent, PRODUCT_REQUESTCODE);
					} else if (clicked == (clickedIndex + 1)) {
						Intent previewIntent = new Intent(SalesOrderActivity.this, AddPartsServicesNoTabsEventActivity.class);
						previewIntent.putExtra("inventoryType", typeId);
						previewIntent.putExtra("productTypeId", 3);
						previewIntent.putExtra("salesOrder", salesOrder);
						startActivityForResult(previewIntent, PRODUCT_REQUESTCODE);
					}
				}
			}
		}
	}
}
