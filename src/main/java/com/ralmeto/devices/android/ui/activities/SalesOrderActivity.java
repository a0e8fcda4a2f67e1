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

/**
 * Screen for one sales order. The order comes either as a parcel or by id. From here the user can
 * remove line items, edit online cart items and check out.
 */
public class SalesOrderActivity extends FormViewBaseActivity {

/**
 * Request codes and dialog ids must each stay distinct within their kind, so that results and
 * dialogs can be told apart.
 */
private static final int CAPTURE_SALES_ORDER_SIGNATURE = 1968;
private static final int SALES_ORDER_PAY = 1970;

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

private static final int SIMPLIFY_PAYMENT_REQUEST = 1958;
private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
private static final int RENNONIA_PAYMENT_REQUEST_CODE = 1963;

private final static int ITEM_MENU_DIALOG_ID = 1957;
private final static int EDIT_PRODUCT_DIALOG_ID = 1956;

private final static int PRODUCT_REQUESTCODE = 1959;
private final static int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
private final static int EDIT_REQUESTCODE = 1960;

private final static int PRINT_SALES_ORDER = 1969;
private final static int VIEW_SALES_ORDER_PDF = 1967;

private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.SalesOrderActivity";

private ParcelableSalesOrder salesOrder;
private Button editButton;
private Button moreButton;
private long salesOrderId;
private boolean checkoutAfterPayment = false;
private boolean scanMode = false;
private int creditCardPaymentProcessorType = 0;
private TextView customerText;
private ImageView editTax;
private ParcelableCustomer customerDetails = null;
private boolean refreshWorkOrder = false;
private boolean convertToAssetFlag = false;
private ParcelableWorkOrder workOrder;
private TextView workOrderView;
private TextView projectView;
private TableRow projectRow;
private TableRow workOrderRow;

private String currentScanText;

private ListView listView;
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

private List<ParcelablePaymentType> paymentTypes;

private int addToInvoiceType = 1;
private int addAsExpenseType = 0;

private RelativeLayout invoiceViewLayout;
private LinearLayout editLineItemLayout;
private LinearLayout itemListLayout;

private ScrollView parentScroll;

private List<EntityActionDTO> emailEntityActionList;

private String productNameSingular;

private TableRow taxRow;
private TableRow totalRow;

private TextView customerLabel;
private TextView salesItemListHeader;
private TableRow balanceRow;
private TextView balanceAmount;
private TextView totalAmount;
private TextView taxAmount;
private boolean manageInventory = false;
private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
private String brainTreeClientToken;

private ParcelableInvoiceItem currentInvoiceItem = null;

@Override
public void createUI() {

	title = getResources().getString(R.string.sales_order_short_title);
	layoutId = R.layout.sales_order;
	setContentView(layoutId);

	Bundle extras = getIntent().getExtras();

	RalmeToAndroidApplication woApp = (RalmeToAndroidApplication) getApplication();
	manageInventory = woApp.isManageWorkOrderInventory();

	// Inventory is managed only when the app setting is on and the user also holds the sales order
	// inventory permission.
	if(manageInventory && !woApp.hasAccessTo(ActionTypeBO.MANAGE_SALES_ORDER_INVENTORY)){
		manageInventory = false;
	}

	Log.e("MobiDebug", "Manage Inventory "+manageInventory);

	// A full "salesOrder" parcel takes precedence over "salesOrderId". With neither extra, the id
	// stays 0.
	if (extras.containsKey("salesOrder")) {
		salesOrder = extras.getParcelable("salesOrder");
		salesOrderId = salesOrder.getSalesOrderId();
	} else if (extras.containsKey("salesOrderId")) {
		salesOrderId = extras.getLong("salesOrderId");
	}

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

	drawableManager = new DrawableManager();
	drawableManager.setServerIp(serverIp);
	drawableManager.setSsl(ssl);

	// The forms request and the order or customer request are asynchronous, so their results may
	// arrive in any order.
	getSalesOrderForms();

	// A passed order is drawn at once and only its customer is fetched. Otherwise the whole order
	// is loaded by id.
	if (salesOrder != null) {
		updateFields(false, false, false);
		if(salesOrder.getCustomer()!= null){
			getCustomer(salesOrder.getCustomer().getCustomerId());
		}
	}else{
		getSalesOrder(salesOrderId);
	}


	useNaturalOrientation = true;

	productNameSingular = woApp.getEntitySingular(RalmeToEntityType.PRODUCT.getId());

	creditCardPaymentProcessorType = woApp.getCreditCardProcessorType();

}



@Override
   public void onCreateContextMenu(ContextMenu menu, View v,
           ContextMenu.ContextMenuInfo menuInfo) {
               super.onCreateContextMenu(menu, v, menuInfo);
               getMenuInflater().inflate(R.menu.online_product_menu, menu);
   }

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
            	deleteShoppingCart(selectedItem.getProductId());
            }else{
            	deleteInvoiceItemFromSalesOrder(selectedItem);
            	updateFields(false, false, false);
            }
            break;
        case R.id.sales_order_online_item_edit:
        	// Edit online shopping cart item
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Kept in a field because the edit view opened next works on this item.
            currentInvoiceItem = (ParcelableInvoiceItem) listView
                    .getAdapter().getItem(info.position);
            showEditLineItem();
            return true;
        }
        return true;
    }
	private void deleteInvoiceItemFromSalesOrder(final ParcelableInvoiceItem invoiceItem) {
		if(invoiceItem != null){
			// A new list is built instead of removing while iterating. If the order had no item
			// list, it ends up with an empty one.
			List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
			if(salesOrder != null){
				if(salesOrder.getInvoiceItemList() != null){
					boolean removeItemFound = false;
					// drop only the first item matching product and quantity
					for(ParcelableInvoiceItem item: salesOrder.getInvoiceItemList()){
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
				salesOrder.setInvoiceItemList(invoiceItemList);

				// The inventory update and pending-order save run only after the order's item list
				// has been replaced.
				updateLocalInventory(invoiceItem.getProductId(), invoiceItem.getQuantity(), invoiceItem.getSerialNumbers(), false);

				updatePendingSalesOrder();
			}

		}
	}

public void getCustomer(final long customerId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
    dto.addAttribute("customerId", customerId);
    BaseAsyncTask getCustomerTask = new BaseAsyncTask(this);
    // Customer details are fetched quietly, with no progress dialog and error processing turned
    // off.
    getCustomerTask.setProcessError(false);
    getCustomerTask.setShowProgressDialog(false);
    getCustomerTask.execute(new BaseQueryRequestDTO[] {dto});
}

/**
 * Needs salesOrder to be set. The id overload below is used when only an id was passed.
 */
private void getSalesOrder() {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
    dto.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
    BaseAsyncTask getSalesOrderTask = new BaseAsyncTask(this);

    getSalesOrderTask.execute(new BaseQueryRequestDTO[] {dto});
}

private void getSalesOrder(final long salesOrderId) {
				BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
				dto.addAttribute("salesOrderId", salesOrderId);
				BaseAsyncTask getSalesOrderTask = new BaseAsyncTask(this);
			    getSalesOrderTask.execute(new BaseQueryRequestDTO[] {dto});

}

/**
 * Fetched quietly. Checkout later uses the returned forms to find a default form and required
 * fields.
 */
public void getSalesOrderForms(){
				BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS);
				dto.addAttribute("formHolderType", 7);
				BaseAsyncTask task = new BaseAsyncTask(this);
				task.setShowProgressDialog(false);
				task.setProcessError(false);
				task.execute(new BaseQueryRequestDTO[]{dto});
}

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
 * The cart queries send the whole order along with the product id, not just the product.
 */
private void addToShoppingCart(long productId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TO_SHOPPING_CART);
    dto.addAttribute("productId", productId);
    dto.addAttribute("salesOrder", salesOrder);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.execute(new BaseQueryRequestDTO[] {dto});

}

private void updateShoppingCart(long productId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_SHOPPING_CART);
    dto.addAttribute("productId", productId);
    dto.addAttribute("salesOrder", salesOrder);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.execute(new BaseQueryRequestDTO[] {dto});

}

private void deleteShoppingCart(long productId) {

    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_FROM_SHOPPING_CART);
    dto.addAttribute("productId", productId);
    dto.addAttribute("salesOrder", salesOrder);
    BaseAsyncTask task = new BaseAsyncTask(this);
    task.execute(new BaseQueryRequestDTO[] {dto});

}

private void addPayment() {

	BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
	dto.addAttribute("salesOrder", salesOrder);
	BaseAsyncTask task = new BaseAsyncTask(this);
	task.execute(new BaseQueryRequestDTO[] {dto});
}

private void checkoutOnlineShoppingCart() {

	boolean checkoutAllowed = true;

	// A default form is applied only when the order has no custom fields yet. If several forms are
	// default, the last one wins.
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
			ParcelableMobiField fieldTemplate = fieldMap.get(field.getFormFieldId());
			// The first required field with a null or empty value blocks checkout. The user is
			// sent to the edit screen with checkoutFlag set, and the loop stops.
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

		RalmeToAndroidApplication woApp = new RalmeToAndroidApplication();
		boolean canViewPrice = !woApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		// The tax rate is read once, so both total computations below use the same value.
		double taxPercent = getDefaultTaxRate();
		// pay option 3: payment is required before checkout
		boolean requiredPrechargeBeforeCheckout =
				((woApp.getSalesOrderCheckoutPayOption() == 3)
						&& salesOrder.getTotal(taxPercent) > 0  && salesOrder.getPaidAmount() < salesOrder.getTotal(taxPercent));

		// Without permission to view prices, checkout proceeds directly even when a precharge
		// would be required.
		if(requiredPrechargeBeforeCheckout && canViewPrice){
			// No checkout query is sent on this path. The flag is left set for the payment flow.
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

}
