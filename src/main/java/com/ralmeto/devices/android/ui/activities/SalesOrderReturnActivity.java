/*
 * Runs the screen that builds, edits, saves (checks out), pays and prints a sales return against
 * an existing sales order. Each change is sent as a BaseAsyncTask request built from
 * BaseQueryRequestDTO. The answers come back through updateFields(BaseQueryResultsDTO), which
 * stores the returned objects and redraws the screen with updateFields(boolean, boolean, boolean).
 * The salesReturn field is the shared working copy: dialogs, scans and child activities change it
 * before a request is sent. Each response replaces it with the returned object. Child activities
 * report back through onActivityResult, keyed by the request codes declared at the top.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for one sales return; FormViewBaseActivity supplies the custom-form members, footer and
 * action-menu plumbing used here.
 */
public class SalesOrderReturnActivity extends FormViewBaseActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they only
	 * need to differ from each other and from the dialog ids used with showDialog.
	 */
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1958;
	/**
	 * Dialog ids given to showDialog and handled in onCreateDialog; ids this class does not handle
	 * fall through to super.onCreateDialog.
	 */
	private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;

	/**
	 * The order being returned against; supplies the invoice lines a scanned product is matched
	 * to, and is what the add-product and print flows pass on.
	 */
	private ParcelableSalesOrder salesOrder;
	/**
	 * Working copy of the return; each add, edit, delete or checkout response replaces it with the
	 * object the request returned.
	 */
	private ParcelableSalesReturn salesReturn;

	private Button moreButton;
	private String currencySymbol;
	private ScrollView parentScroll;
	private ParcelableCustomer customer;

	private Button editButton;
	private Button payButton;
	private TextView customerLabel;
	private TextView salesItemListHeader;
	private TextView salesOrderDateText;
	private TextView salesOrderReturnIdText;
	private TextView salesOrderIdText;
	private TextView salesOrderStatusText;
	private TextView customerText;

	private TextView totalAmount;
	private TextView balanceAmount;
	private TextView taxAmount;
	private TextView paidAmount;
	private TableRow paidRow;
	private TableRow payButtonRow;
	private TableRow totalRow;
	private TableRow taxRow;
	private LinearLayout itemListLayout;
	private TableLayout invoiceTable;
	private ListView listView;

	private long salesOrderId;
	private String brainTreeClientToken;
	private String currentScanText;

	/**
	 * When true, confirming the cash, check, customer-credit or card payment continues straight
	 * into checkout and then clears the flag; the skip button in the payment picker does the same.
	 */
	private boolean checkoutAfterPayment = false;
	private static final int ITEM_MENU_DIALOG_ID = 1957;
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CONFIRM_CHECKOUT_DIALOG = 13;
	private static final int CONFIRM_PRINT_DIALOG = 15;
	private static final int EFT_PAYMENT_DIALOG_ID = 14;
	private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;
	/**
	 * Set after a successful scan and cleared when the scanner is cancelled; the add-item response
	 * passes it to updateFields so the scanner reopens after each added item.
	 */
	private boolean scanMode = false;
	private static final String LOG_TAG = SalesOrderReturnActivity.class.getName();
	/**
	 * Read once from the application in createUI.
	 */
	private int creditCardPaymentProcessorType = 0;
	/**
	 * Full customer record from the QUERY_GET_CUSTOMER response; stays null until that response
	 * arrives. It gives the available credit for credit payments and the customer attached before
	 * printing.
	 */
	private ParcelableCustomer customerDetails = null;
	/**
	 * Payment types last shown by showPaymentDialog; the list position picked in that dialog
	 * indexes into this same list.
	 */
	private List<ParcelablePaymentType> paymentTypes;
	/**
	 * Maps a payment type id to the string resource used as its label in the payment picker;
	 * filled in createUI.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<>();
	/**
	 * Line item chosen by the context menu or by a tap on a row; the edit dialog and the item menu
	 * act on it.
	 */
	private ParcelableReturnItem currentReturnItem = null;
	
	@Override
	public void createUI() {
		// Sets the title and layout fields before setContentView, so the base class can read them.
		title = getResources().getString(R.string.sales_return_short_title);
		layoutId = R.layout.sales_order_return;
		setContentView(layoutId);
		// Any of the three extras may be absent; an opened return arrives as salesReturn, while a
		// new one starts from a salesOrder and/or customer.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("salesOrder")) {
			salesOrder = extras.getParcelable("salesOrder");
		}
		if (extras.containsKey("salesReturn")) {
			salesReturn = extras.getParcelable("salesReturn");
			title = getResources().getString(R.string.sales_return_short_title);
		}
		if (extras.containsKey("customer")) {
			customer = extras.getParcelable("customer");
		}
		// Keys are payment type ids, the same ids later stored with setPaymentTypeId: 4 cash, 5
		// check, 6 card and 9 customer credit are the ones this screen sets itself.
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
		
		// A new return gets the order id and customer copied in, so later code can read both from
		// salesReturn alone.
		if (salesReturn == null){
			salesReturn = new ParcelableSalesReturn();
			if (salesOrder != null){
				salesReturn.setSalesOrderId(salesOrder.getSalesOrderId());
			}
			if (customer != null) {
				salesReturn.setCustomer(customer);
			}
		}
		// The form request runs in the background; updateFields below draws what is known now, and
		// each response redraws again when it arrives.
		getSalesReturnForms();
		updateFields(false, false, false);
		// An opened return may carry only the order id; in that case the order is fetched, and its
		// response redraws the screen.
		if (salesOrder == null && salesReturn.getSalesOrderId() > 0){
			getSalesOrder(salesReturn.getSalesOrderId());
		}
		// The customer's details give the available credit for a customer-credit payment.
		if (salesReturn.getCustomer() != null) {
			getCustomer(salesReturn.getCustomer().getCustomerId());
		}
		// Set after the loads above are started; the base class reads it.
		useNaturalOrientation = true;
		creditCardPaymentProcessorType = ((RalmeToAndroidApplication) getApplication())
				.getCreditCardProcessorType();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The context menu uses the online product menu resource; onContextItemSelected handles
		// its edit and delete entries.
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.online_product_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		// The chosen row's position indexes the list adapter, whose entries are cast to
		// ParcelableReturnItem.
		switch (item.getItemId()) {
		case R.id.sales_order_item_delete:
		case R.id.sales_order_online_item_delete:
			// Delete goes straight to the server by product id, and the response replaces
			// salesReturn.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			deleteShoppingCart(((ParcelableReturnItem) listView.getAdapter()
					.getItem(info.position)).getProductId());
			break;
		// Edit remembers the row's item and opens the edit dialog, which fills its fields from
		// currentReturnItem.
		case R.id.sales_order_online_item_edit:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			currentReturnItem = (ParcelableReturnItem) listView.getAdapter()
					.getItem(info.position);
			showDialog(EDIT_PRODUCT_DIALOG_ID);
			break;
		}
		return true;
	}

	/**
	 * Loads the full customer record in the background, with no progress dialog and error
	 * processing turned off; the response sets customerDetails.
	 */
	public void getCustomer(final long customerId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOMER);
		dto.addAttribute("customerId", customerId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}

	/**
	 * Loads the order in the background, the same way as getCustomer; the response sets salesOrder
	 * and redraws.
	 */
	public void getSalesOrder(final long salesOrderId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ORDER);
		dto.addAttribute("salesOrderId", salesOrderId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}
	
	/**
	 * Reloads the return by its return id with the task defaults, as used by the Refresh action;
	 * the query id must be above 0 for the menu to offer it.
	 */
	private void getSalesReturn() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN);
		dto.addAttribute("salesReturnId", salesReturn.getSalesOrderReturnId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Loads the custom form templates in the background; the response fills workOrderForms and
	 * draws the default forms.
	 */
	public void getSalesReturnForms() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS);
		// Passes the form holder type the backend uses to select the return forms.
		dto.addAttribute("formHolderType", 23);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(dto);
	}

	/**
	 * Sends a local inventory update with quantity, serial numbers and a remove flag, in the
	 * background.
	 */
	private void updateLocalInventory(long productId, double totalQuantity, String serialNos, boolean removeSerialNos) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_LOCAL_INVENTORY);
		dto.addAttribute("productId", productId);
		dto.addAttribute("qty", totalQuantity);
		dto.addAttribute("serialNumbers", serialNos);
		dto.addAttribute("removeFlag", removeSerialNos);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}

	/**
	 * Asks the backend to add salesReturn's new line item; callers must call setNewLineItem first,
	 * since only the product id and the whole return are sent.
	 */
	private void addToShoppingCart(long productId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN_ITEM);
		dto.addAttribute("productId", productId);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Same contract as addToShoppingCart, for a changed line; the edit dialog sets the new line
	 * item before calling it.
	 */
	private void updateShoppingCart(long productId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN_ITEM);
		dto.addAttribute("productId", productId);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Removes the line for the product id; the response carries the updated return.
	 */
	private void deleteShoppingCart(long productId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN_ITEM);
		dto.addAttribute("productId", productId);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Checks out the return: makes sure custom fields exist, stops at the first empty required
	 * field, and otherwise sends the checkout request.
	 */
	private void checkoutOnlineShoppingCart() {
		boolean checkoutStatus = true;
		// A return with no filled form gets an empty one built from the default template; with
		// several default templates the last one wins.
		if ((salesReturn.getCustomFields() == null) && (workOrderForms != null)) {
			//Load the default property form into the filled form
			for (ParcelableMobiForm form : workOrderForms) {
				if (form.isDefaultFlag()) {
					ParcelableFilledForm filledForm = form.createEmptyFilledForm();
					salesReturn.setCustomFields(filledForm);
				}
			}
		}
		//Check if all required fields have values
		if ((salesReturn.getCustomFields() != null) && salesReturn.getCustomFields().getFieldList() != null) {
			// Each filled field is matched to its template by form field id; a field with no
			// template, or a template not marked required, never blocks checkout.
			for (ParcelableFilledField filledField : salesReturn.getCustomFields().getFieldList()) {
				ParcelableMobiField templateField  = fieldMap.get(filledField.getFormFieldId());
				if (templateField != null && templateField.isRequired()) {
					if (filledField.getValue() == null || filledField.getValue().isEmpty()) {
						Toast.makeText(
								SalesOrderReturnActivity.this, getResources().getString(
										R.string.required_field_before_checkout_message),
										Toast.LENGTH_SHORT).show();
						// The edit screen is opened with checkoutFlag true; when it returns OK
						// with that flag, onActivityResult calls this method again, so checkout
						// resumes once the field is filled.
						Intent salesOrderReturnEditActivityIntent = new Intent(SalesOrderReturnActivity.this,
								SalesOrderReturnEditActivity.class);
						salesOrderReturnEditActivityIntent.putExtra("salesReturn", salesReturn);
						if (workOrderForms != null) {
							salesOrderReturnEditActivityIntent.putParcelableArrayListExtra("salesReturnForms", (ArrayList)workOrderForms);
						}
						// The loop breaks after the first empty required field, so only one edit
						// screen is started even when several fields are empty.
						salesOrderReturnEditActivityIntent.putExtra("checkoutFlag", true);
						startActivityForResult(salesOrderReturnEditActivityIntent,
								EDIT_REQUESTCODE);
						checkoutStatus = false;
						break;
					}
				}
			}
		}
		// Reached with checkoutStatus still true only when no required field was empty.
		if (checkoutStatus) {
			BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_CHECKOUT_SALES_ORDER_RETURN);
			dto.addAttribute("salesReturn", salesReturn);
			BaseAsyncTask task = new BaseAsyncTask(this);
			task.execute(dto);
		}
	}

	/**
	 * Saves the whole return as a new record; the response shows a success toast and opens the
	 * order list when the return has a customer.
	 */
	private void addSalesOrder() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Deletes the return; the response finishes this activity.
	 */
	private void deleteSalesOrder() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Requests a card client token, adding the customer id only when the return has a customer.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		if (salesReturn.getCustomer() != null) {
			dto.addAttribute("customerId", salesReturn.getCustomer()
					.getCustomerId());
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Single callback for every request started here; it branches on the query type and usually
	 * replaces salesOrder, customerDetails or salesReturn before redrawing.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		RalmeToAndroidApplication application =  (RalmeToAndroidApplication) getApplication();
		// Both the order and customer responses redraw with no dialogs, so the order id and
		// customer shown stay current.
		if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) {
			salesOrder = (ParcelableSalesOrder) ((ObjectQueryResultsDTO) dto).getObj();
			updateFields(false, false, false);

		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			customerDetails = (ParcelableCustomer) ((ObjectQueryResultsDTO) dto).getObj();
			updateFields(false, false, false);

		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST || dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// Scan results: exactly one product becomes a new return line of quantity 1; zero or
			// several products only show a toast.
			queryResult = dto;
			List products = ((ListQueryResultsDTO) dto)
					.getList();

			if (products != null && products.size() == 1) {
				ParcelableProduct product = (ParcelableProduct) products.get(0);
				// The new line starts with quantity 1; price, tax flag, quantity and rebate are
				// copied from the matching order line below.
				ParcelableReturnItem invoiceItem = new ParcelableReturnItem();
				invoiceItem.setProductId(product.getProductId());
				invoiceItem.setProductName(product.getName());
				invoiceItem.setCategory(product.getCategoryName());
				invoiceItem.setBrand(product.getBrand());
				invoiceItem.setQuantity(1);
				ParcelableInvoiceItem parcelableInvoiceItem = null;
				// Any order line with the same product id and a quantity of at least 1 matches,
				// and the last match in the list wins. For example, lines for product 42 with
				// quantities 3 then 0 give the quantity-3 line.
				if (salesOrder != null) {
					for (ParcelableInvoiceItem item : salesOrder.getInvoiceItemList()) {
						if (item.getProductId() == invoiceItem.getProductId()) {
							if (invoiceItem.getQuantity() <= item.getQuantity()){
								parcelableInvoiceItem = item;
							}
						}
					}
				}
				// With a match the line is tied to that invoice item by id; without one only a
				// toast is shown, and the line is still added below.
				if (parcelableInvoiceItem != null) {
					invoiceItem.setInvoiceItemId(parcelableInvoiceItem.getInvoiceItemId());
					invoiceItem.setInvItemPrice(parcelableInvoiceItem.getPrice());
					invoiceItem.setInvItemPriceIncludesTax(parcelableInvoiceItem.isPriceIncludesTax());
					invoiceItem.setInvItemQty(parcelableInvoiceItem.getQuantity());
					invoiceItem.setInvItemRebate(parcelableInvoiceItem.getRebate());
					invoiceItem.setInvItemRebatePercent(parcelableInvoiceItem.getRebatePercent());
				}else {
					Toast.makeText(this,
							getResources().getString(
									R.string.return_item_not_found_in_sales_order),
									Toast.LENGTH_SHORT).show();
				}
				// The line is set as the new line item and added at once; the add response redraws
				// and, in scan mode, reopens the scanner.
				salesReturn.setNewLineItem(invoiceItem);
				addToShoppingCart(invoiceItem.getProductId());
			} else if (products != null && products.size() > 1) {
				Toast.makeText(this,
						getResources().getString(R.string.more_than_one_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_product_found_for_scan),
						Toast.LENGTH_SHORT).show();
			}

		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN) {
			// The success toast and the jump to the order list happen only when the return has a
			// customer.
			if (salesReturn != null && salesReturn.getCustomer() != null) {
				Toast.makeText(this,
						getResources().getString(R.string.sales_return_successfull_message),
						Toast.LENGTH_LONG).show();
				Intent salesOrderListActivityIntent = new Intent(this,
						SalesOrderListActivity.class);
				startActivity(salesOrderListActivityIntent);
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_SALES_ORDER_RETURN) {
			// On success the returned return replaces the working copy, and the print prompt is
			// shown when the application's checkout print option is on; on failure the old copy is
			// kept and a toast is shown.
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objDto = (ObjectQueryResultsDTO) dto;
				if (objDto != null) {
					salesReturn = (ParcelableSalesReturn) objDto.getObj();
					if (salesReturn != null) {
						updateFields(false, false, application.isSalesReturnCheckoutPrintOption());
					}
				}
			}else {
				showToast(0, getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN) {
			finish();
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_RETURN_ITEM) {
			// Passing scanMode here is what keeps a scan session going: each added scanned item
			// reopens the scanner.
			salesReturn = (ParcelableSalesReturn) ((ObjectQueryResultsDTO) dto).getObj();
			updateFields(false, scanMode, false);

		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN_ITEM) {
			salesReturn = (ParcelableSalesReturn) ((ObjectQueryResultsDTO) dto).getObj();
			updateFields(false, false, false);

		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_ORDER_RETURN_ITEM) {
			salesReturn = (ParcelableSalesReturn) ((ObjectQueryResultsDTO) dto).getObj();
			updateFields(false, false, false);

		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			ObjectQueryResultsDTO objDto = (ObjectQueryResultsDTO) dto;
			if (objDto != null && objDto.getObj() != null) {
				brainTreeClientToken = ((ParcelableString) objDto.getObj())
						.getStr();
				Toast.makeText(
						SalesOrderReturnActivity.this,
						getResources().getString(
								R.string.unable_to_pay_using_credit_card_option),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						SalesOrderReturnActivity.this,
						getResources().getString(
								R.string.unable_to_pay_using_credit_card_option),
						Toast.LENGTH_SHORT).show();
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS) {
			// Forms are drawn only when the load succeeded and returned at least one template.
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				workOrderForms = (ArrayList) ((ListQueryResultsDTO) dto)
						.getList();
				if (workOrderForms != null && workOrderForms.size() > 0) {
					updateDefaultForms();
				}
			}else {
				showToast(0,
						getResources().getString(R.string.get_customer_forms_failed));
			}
		}
	}

	/**
	 * Builds the dialogs started with showDialog. The activity keeps a built dialog for reuse, so
	 * the remove helpers drop it after use and the next showDialog builds it again with fresh
	 * totals. Amounts are formatted with the ISO currency code and the application's decimal
	 * precision.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		final String currencySymbol = application.getIsoCurrencyCode();
		final int precision = application.getCurrencyDecimalPrecision();
		boolean showSalesOrderPrices = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE); 
		switch (id) {
		// Cash payment: shows the return total and prefills the entered amount with it.
		case CASH_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_cash_dialog);

			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Each fixed-size dialog uses 6/7 of the screen width and 3/5 of the height; on a
			// 1080×1920 screen that is 925×1152 pixels after integer division.
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

			final TextView totalView = (TextView) dialog.findViewById(R.id.sales_order_total);
			final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_amount);
			// The total is rounded to the currency precision once; the button handler compares the
			// entered amount with this value.
			final double total = MathUtil.round(salesReturn.getTotal(application.getDefaultTaxRate()), precision);
			if (this.salesOrder != null) {
				totalView.setText(StringUtil.getFormattedCurrencyString(
						currencySymbol,
						total, precision));
				amountView.setText("" + total);
			}
			Button btnCancel = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			Button btnCash = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
			// The dialog is removed first, so the next cash payment builds a new one with the
			// current total.
			btnCash.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeCashDialog();
					double amount = StringUtil.getDoubleValue(amountView
							.getText().toString(), 0);
					// Overpayment shows the change and caps the paid amount at the total. For
					// example, total 20.00 and entry 25 give a toast of change 5.0, and 20.00 is
					// stored as paid.
					if (amount > total){
						double change = amount - total;
						if (change > 0){
							change = StringUtil.roundTo2Decimals(change);
							String confText = getResources().getString(R.string.return_change) + " : " + change;
									Toast.makeText(SalesOrderReturnActivity.this, confText, Toast.LENGTH_LONG).show();
							amount = total;
						}
					}
					// An entry that cannot be parsed counts as 0; payment type 4 is stored as
					// cash.
					salesReturn.setPaidAmount(amount);
					salesReturn
							.setPaymentTypeId(4);
					updateFields(false, false, false);
					// Continues into checkout when payment was started as part of it, then clears
					// the flag.
					if (checkoutAfterPayment) {
						checkoutOnlineShoppingCart();
						checkoutAfterPayment = false;
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeCashDialog();
				}
			});

			break;
		// Check payment: same layout sizing and prefill as cash; check number and bank name fields
		// are shown beside the amount.
		case CHECK_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_check_dialog);

			WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
			display = w.getDefaultDisplay();

			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

			TextView totalViewCheck = (TextView) dialog
					.findViewById(R.id.sales_order_total);
			final EditText amountViewCheck = (EditText) dialog
					.findViewById(R.id.sales_order_amount);
			final EditText checkNumberView = (EditText) dialog
					.findViewById(R.id.sales_order_check_number);
			final EditText bankNameView = (EditText) dialog
					.findViewById(R.id.sales_order_bank_name);
			// The total and amount are filled only when the order is loaded; otherwise the amount
			// field starts empty.
			if (this.salesOrder != null) {
				totalViewCheck.setText(StringUtil.getFormattedCurrencyString(
						currencySymbol,
						salesReturn.getTotal(application.getDefaultTaxRate()), precision));
				amountViewCheck.setText(""
						+ MathUtil.round(salesReturn.getTotal(application.getDefaultTaxRate()), precision));
			}
			Button btnCancelCheck = (Button) dialog
					.findViewById(R.id.sales_order_payment_cancel);
			Button btnCheck = (Button) dialog
					.findViewById(R.id.sales_order_payment_cash);
			// The entered amount is stored as paid without a cap, under payment type 5.
			btnCheck.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeCheckDialog();
					salesReturn.setPaidAmount(StringUtil
							.getDoubleValue(amountViewCheck.getText()
									.toString(), 0));
					salesReturn
							.setPaymentTypeId(5);
					updateFields(false, false, false);
					if (checkoutAfterPayment) {
						checkoutOnlineShoppingCart();
						checkoutAfterPayment = false;
					}
				}
			});

			btnCancelCheck.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeCheckDialog();
				}
			});
			break;
		// Checkout confirmation: Checkout runs the required-field check and checkout; Add product
		// opens the product picker for the same order.
		case CONFIRM_CHECKOUT_DIALOG:

			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_checkout_confirm_dialog);

			display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

			TextView textMessage = (TextView) dialog
					.findViewById(R.id.sales_order_checkout_dlg_message);
			Button btnCheckout = (Button) dialog
					.findViewById(R.id.sales_order_checkout_dlg_checkout);
			Button btnAddProduct = (Button) dialog
					.findViewById(R.id.sales_order_checkout_dlg_add_product);

			// This button does not dismiss the dialog itself.
			btnCheckout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					checkoutOnlineShoppingCart();
				}
			});

			// The picker's result comes back as PRODUCT_REQUESTCODE and is added in
			// onActivityResult.
			btnAddProduct.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent addItemIntent = new Intent(
							SalesOrderReturnActivity.this,
							AddSalesItemProductActivity.class);
					addItemIntent.putExtra("salesOrder", salesOrder);
					startActivityForResult(addItemIntent,
							PRODUCT_REQUESTCODE);
				}
			});
			break;

		// Edit dialog for currentReturnItem: quantity, price and description can be changed, and
		// the price field is enabled only with the price-edit permission.
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(SalesOrderReturnActivity.this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_edit_product_dialog);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
			.getMetrics(metrics);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = metrics.heightPixels * 0;
			params.width = metrics.widthPixels * 0;

			final TextView productNameTextView1 = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_name);
			final ImageView productImage = (ImageView) dialog
					.findViewById(R.id.sales_order_add_product_img);
			final TextView productTaxTextView1 = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_tax);
			final TextView productCategoryTextView1 = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialNumbersTable = (TableLayout) dialog
					.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView productStockTextView1 = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_stock);
			final TextView productPriceIncludesTaxTextView1 = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_price_includes_tax);
			final TableRow rebateRow = (TableRow) dialog
					.findViewById(R.id.rebate_row);
			final TextView productSkuTextView1 = (TextView) dialog
					.findViewById(R.id.sales_order_add_product_sku);
			final TableRow taxIncludeRow = (TableRow) dialog
					.findViewById(R.id.sales_order_product_price_includes_tax_row);
			final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
			final TableRow descRow = (TableRow) dialog.findViewById(R.id.invoice_item_desc_row);
			final EditText descText = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);
			final TableRow priceRow = (TableRow) dialog
					.findViewById(R.id.sales_order_price_row);
			final EditText priceText = (EditText) dialog
					.findViewById(R.id.sales_order_add_product_price);
			final EditText rebateText = (EditText) dialog
					.findViewById(R.id.sales_order_add_product_rebate);

			final EditText productQuantityEditText1 = (EditText) dialog
					.findViewById(R.id.sales_order_add_product_qty);
			// Quantity takes whole numbers only; rebate accepts signed decimals.
			productQuantityEditText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			rebateText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);

			productImage.setVisibility(View.GONE);

			// Without permission to see prices, the price and both tax rows are hidden.
			if (!showSalesOrderPrices) {
				priceRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				taxIncludeRow.setVisibility(View.GONE);
			} else {
				priceRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				taxIncludeRow.setVisibility(View.VISIBLE);
			}
			// Fields are filled only when an item was chosen; the stock label shows the line's own
			// quantity.
			if (this.currentReturnItem != null) {
				productNameTextView1.setText(currentReturnItem.getProductName());

				if (this.currentReturnItem.getCategory() != null
						&& this.currentReturnItem.getCategory().length() > 0) {
					productCategoryTextView1.setText(this.currentReturnItem
							.getCategory());
				}
				if (this.currentReturnItem.getDesc() != null
						&& this.currentReturnItem.getDesc().length() > 0) {
					descText.setText(this.currentReturnItem
							.getDesc());
				}
				if (this.currentReturnItem.getSku() != null) {
					productSkuTextView1.setText(currentReturnItem.getSku());
				}
				productStockTextView1.setText("" + currentReturnItem.getQuantity());

				productQuantityEditText1.setText("" + currentReturnItem.getQuantity());
				priceText.setText("" + currentReturnItem.getInvItemPrice());

				// Price visibility is set again here, with the price editable only under
				// CAN_EDIT_SALES_ITEM_PRICE.
				if (showSalesOrderPrices) {
					priceRow.setVisibility(View.VISIBLE);
					if (application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
						priceText.setEnabled(true);
					} else {
						priceText.setEnabled(false);
					}
				} else {
					priceRow.setVisibility(View.GONE);
				}
			}

			btnCancel = (Button) dialog
					.findViewById(R.id.sales_order_add_product_cancel);
			Button btnAdd = (Button) dialog
					.findViewById(R.id.sales_order_add_product_add);

			// Updates the chosen item in place, then looks for that same object, by identity, in
			// the return's list and sends an edit for it. If the object is no longer in the list,
			// no request is sent.
			btnAdd.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ParcelableReturnItem returnItem = currentReturnItem;
					returnItem.setQuantity(StringUtil
							.getDoubleValue(productQuantityEditText1
									.getText().toString(), 0));
					returnItem.setInvItemPrice(StringUtil
							.getDoubleValue(priceText.getText().toString(), 0));
					returnItem.setDesc(descText.getText().toString());
					removeProductDialog();
					Intent returnIntent = new Intent();
					// The loop compares references, not product ids, so two lines for the same
					// product are kept apart.
					for (ParcelableReturnItem item : salesReturn.getReturnItemList()) {
						if (item == currentReturnItem) {
							salesReturn.setNewLineItem(item);
							updateShoppingCart(item.getProductId());
							break;
						}
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeProductDialog();
				}
			});

			// Cancelling this dialog with back finishes the whole activity, not only the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					SalesOrderReturnActivity.this.finish();
				}
			});
			break;

		// Print confirmation: picks the print activity from the printer type and passes the order
		// with captureType 2.
		case CONFIRM_PRINT_DIALOG:

			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_print_dialog);

			display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

			TextView printMessage = (TextView) dialog
					.findViewById(R.id.sales_order_print_dlg_message);
			Button btnPrint = (Button) dialog.findViewById(R.id.sales_order_print);
			Button btnCancelPrint = (Button) dialog.findViewById(R.id.sales_order_print_cancel);

			btnPrint.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent printIntent;
					// Printer types 1 to 3 and any unknown type use DOPrintMainActivity; types 4
					// to 6 use BxlPrintMainActivity.
					int printerType = application.getPrinterType();
					if (printerType == 1 
							|| printerType == 2 
							|| printerType == 3) {
						printIntent = new Intent(SalesOrderReturnActivity.this,
								DOPrintMainActivity.class);
					}else if (printerType == 4 
							|| printerType == 5 
							|| printerType == 6){
						printIntent = new Intent(SalesOrderReturnActivity.this,
								BxlPrintMainActivity.class);
					}else{
						printIntent = new Intent(SalesOrderReturnActivity.this,
								DOPrintMainActivity.class);
					}
					// The loaded customer record replaces the order's customer before printing,
					// when it has arrived.
					if (customerDetails != null) {
						salesOrder.setCustomer(customerDetails);
					}
					printIntent.putExtra("salesOrder", salesOrder);
					printIntent.putExtra("captureType", 2);
					startActivity(printIntent);
				}
			});

			btnCancelPrint.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeConfirmPrintDialog();
				}
			});
			break;

		// Customer-credit payment: prefilled like cash; the handler below checks the amount
		// against the available credit.
		case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_customer_credit_dialog);

			display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();

			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

			TextView totalViewCustomerCredit = (TextView) dialog
					.findViewById(R.id.sales_order_total);
			final EditText ccamountView = (EditText) dialog
					.findViewById(R.id.sales_order_amount);

			if (this.salesOrder != null) {
				totalViewCustomerCredit.setText(StringUtil.getFormattedCurrencyString(
						currencySymbol,
						salesReturn.getTotal(application.getDefaultTaxRate()), precision));
				ccamountView.setText(""
						+ MathUtil.round(salesReturn.getTotal(application.getDefaultTaxRate()), precision));
			}
			Button btnCancelCustomerCredit = (Button) dialog
					.findViewById(R.id.sales_order_payment_cancel);
			Button btnCustomerCredit = (Button) dialog
					.findViewById(R.id.sales_order_payment_cash);
			btnCustomerCredit
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							double amount = StringUtil.getDoubleValue(
									ccamountView.getText().toString(), 0);
							// An amount equal to the available credit is rejected as well as a
							// larger one. The error is set on the field in red, and the dialog
							// stays open so the amount can be changed. Until a customer query
							// has loaded customerDetails, the available credit counts as 0.
							if (customerDetails == null || customerDetails.getAvailableCredit() <= amount) {

								String errorMessage = getResources()
										.getString(
												R.string.credit_amount_exceeds_balance)
										+ " " + (customerDetails != null ? customerDetails.getAvailableCredit() : 0);
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(
										Color.RED);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
										errorMessage);
								ssbuilder.setSpan(fgcspan, 0,
										errorMessage.length(), 0);
								ccamountView.setError(ssbuilder);
							} else {
								removeCreditPaymentDialog();
								salesReturn.setPaidAmount(amount);
								salesReturn
										.setPaymentTypeId(9);
								updateFields(false, false, false);
								if (checkoutAfterPayment) {
									checkoutOnlineShoppingCart();
									checkoutAfterPayment = false;
								}
							}
						}
					});

			btnCancelCustomerCredit
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							removeCreditPaymentDialog();
						}
					});
			break;

		// Ids not handled above, such as the EFT and wire-transfer ids, go to the base class.
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Searches products matching the scanned text in the assigned store; the response is handled
	 * in the search branch of updateFields.
	 */
	private void getProductList(String scanText) {
		BaseAsyncTask task = new BaseAsyncTask(SalesOrderReturnActivity.this);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		productSearch.setStoreId(application.getAssignedStoreId());
		productSearch.setDesc(scanText);
		productSearch.setFromCache(false);
		productSearch.setAllProducts(false);
		int invType = application.getSalesOrderInventoryType();
		productSearch.setInventoryType(invType);
		BaseQueryRequestDTO dto;
		// Inventory type 4 uses the store product search; every other type uses the general
		// product search.
		if (invType == 4){
			dto = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		}else{
			dto = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		}
		// Limits the search to product type 1 and skips the cache.
		productSearch.setProductType(1);
		dto.addAttribute("searchProduct", productSearch);
		task.execute(dto);
	}


	/**
	 * Redraws the whole screen from salesReturn, then optionally shows the checkout dialog, the
	 * print prompt or the scanner, in that order of priority. View lookups are repeated on each
	 * call.
	 */
	public void updateFields(boolean showCheckDialog, boolean scanMode, boolean showPrintDialog) {
		// Views are looked up again on every call, so this method also works when called before
		// any field was set.
		invoiceTable = (TableLayout) this.findViewById(R.id.invoice_table);
		salesOrderReturnIdText = (TextView) this.findViewById(R.id.sales_order_return_id);
		salesOrderIdText = (TextView) this.findViewById(R.id.sales_order_id);
		salesOrderStatusText = (TextView) this.findViewById(R.id.sales_order_status);
		salesOrderDateText = (TextView) this.findViewById(R.id.sales_order_date);
		customerText = (TextView) this.findViewById(R.id.sales_order_customer);
		totalAmount = (TextView) this.findViewById(R.id.sales_order_total);
		balanceAmount = (TextView) this.findViewById(R.id.sales_order_balance);
		taxAmount = (TextView) this.findViewById(R.id.sales_order_tax);
		paidAmount = (TextView) this.findViewById(R.id.sales_order_paid);
		paidRow = (TableRow) this.findViewById(R.id.sales_order_paid_row);
		payButtonRow = (TableRow) this.findViewById(R.id.sales_order_pay_row);
		totalRow = (TableRow) this.findViewById(R.id.sales_order_total_row);
		salesItemListHeader = (TextView) this
				.findViewById(R.id.sales_order_item_list_header);
		taxRow = (TableRow) this.findViewById(R.id.sales_order_tax_row);
		payButton = (Button) this.findViewById(R.id.sales_order_pay);
		parentScroll = (ScrollView) this.findViewById(R.id.parent_scroll);
		editButton = (Button) this.findViewById(R.id.sales_order_edit);
		// The id label joins the return id and external id with a slash. For example, 57 and R-9
		// give "57/R-9"; an unsaved return (id 0) with R-9 gives "/R-9".
		StringBuilder returnIdBuilder = new StringBuilder();
		if (salesReturn.getSalesOrderReturnId() > 0){
			returnIdBuilder.append(salesReturn.getSalesOrderReturnId());
		}
		if (salesReturn.getExternalId() != null && salesReturn.getExternalId().length() > 0){
			returnIdBuilder.append("/");
			returnIdBuilder.append(salesReturn.getExternalId());
		}
		salesOrderReturnIdText.setText(returnIdBuilder.toString());
		// The order id comes from the loaded order when present, else from the id stored on the
		// return.
		if (salesOrder != null){
			salesOrderIdText.setText(""+salesOrder.getSalesOrderId());
		}else{
			salesOrderIdText.setText(""+salesReturn.getSalesOrderId());
		}
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		currencySymbol = application.getCurrencySymbol();
		final int precision = application.getCurrencyDecimalPrecision();
		// Only the custom status is shown; an empty or null status leaves the label blank.
		StringBuilder statusDescBuilder = new StringBuilder();
		if (salesReturn.getCustomStatus() != null && !salesReturn.getCustomStatus().isEmpty()){
			statusDescBuilder.append(salesReturn.getCustomStatus());
		}
		salesOrderStatusText.setText(statusDescBuilder.toString());
		if (salesReturn.getCustomer() != null) {
			customerText.setText(salesReturn.getCustomer().getCustomerName());
		}
		if (salesReturn.getCreatedDate() > 0) {
			salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this, salesReturn.getCreatedDate()));
		}
		// Item rows are rebuilt from scratch on each call, so old rows never stay behind.
		itemListLayout = (LinearLayout) this
				.findViewById(R.id.invoice_item_list_layout);
		itemListLayout.removeAllViews();
		invoiceTable.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		List<ParcelableReturnItem> lineItems = salesReturn
				.getReturnItemList();
		boolean showSalesOrderPrices = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		// With no line items the header is hidden and no rows are built.
		if (lineItems != null && lineItems.size() > 0) {
			salesItemListHeader.setVisibility(View.VISIBLE);
			View.OnClickListener lineItemClicklistener = null;
			// Rows can be tapped only before checkout; a checked-out return gets a null listener.
			if (!this.salesReturn.isCheckout()) {
				lineItemClicklistener = new View.OnClickListener() {

					public void onClick(View selectedView) {
						TextView itemIndexLabel = (TextView) selectedView
								.findViewById(R.id.sales_order_item_index);
						// The row's index label gives the position in the return list; a missing
						// or unparsable label selects the first item.
						int itemIndex = 0;
						if (itemIndexLabel != null) {
							itemIndex = StringUtil.getIntValue(
									itemIndexLabel.getText().toString(), 0);
						}
						int i = 0;
						for (ParcelableReturnItem item : salesReturn
								.getReturnItemList()) {
							if (i == itemIndex) {
								currentReturnItem = item;
								break;
							}
							i++;
						}
						// The item menu then edits or deletes currentReturnItem.
						showSalesItemMenuDialog();
					}
				};
			}
			// Rows show prices only when the user may see them, and use the default tax rate and
			// currency precision.
			SalesOrderItemListViewUtil.createSalesReturnItemListView(lineItems,
					itemListLayout, this, lineItemClicklistener,
					currencySymbol, application.getDefaultTaxRate(), showSalesOrderPrices, precision);

		} else {
			salesItemListHeader.setVisibility(View.GONE);
		}

		// Tax and total are worked out from the return with the default tax rate each time they
		// are shown.
		taxAmount
		.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getCalcTax(application.getDefaultTaxRate()), precision));
		totalAmount
		.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getTotal(application.getDefaultTaxRate()), precision));
		paidRow.setVisibility(View.VISIBLE);
		paidAmount
		.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getPaidAmount(), precision));

		// Footer slots 0 to 2 are scan, add product and save; they are filled only before
		// checkout.
		footerItems = new FooterItem[3];
		paidRow.setVisibility(View.VISIBLE);
		taxRow.setVisibility(View.VISIBLE);
		totalRow.setVisibility(View.VISIBLE);
		application.getSalesOrderInventoryType();
		application.getMaxLineItems();
		// A checked-out return keeps the footer array, but none of the slots is filled.
		if (!this.salesReturn.isCheckout()) {
			int position = 0;
			footerItems[position++] = new FooterItem(getDrawableId("scan_selector", R.drawable.packages), R.string.icon_text_scan,
					new View.OnClickListener() {

				public void onClick(View v) {
					scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
				}
			});
			// Adds a product through the picker, passing both order and return; the chosen line
			// comes back under PRODUCT_REQUESTCODE.
			footerItems[position++] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add_product,
					new View.OnClickListener() {

				public void onClick(View v) {
					Intent addItemIntent = new Intent(
							SalesOrderReturnActivity.this,
							AddSalesItemProductActivity.class);
					addItemIntent
							.putExtra("salesOrder", salesOrder);
					if (salesReturn != null){
						addItemIntent
							.putExtra("salesReturn", salesReturn);
					}
					startActivityForResult(addItemIntent,
							PRODUCT_REQUESTCODE);
				}
			});
			// Save asks for confirmation and then runs checkoutOnlineShoppingCart, the same path
			// as the checkout dialog.
			footerItems[position++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_save,
					new View.OnClickListener() {

				public void onClick(View v) {
					new AlertDialog.Builder(
							SalesOrderReturnActivity.this)
							.setIcon(
									android.R.drawable.ic_dialog_alert)
									.setTitle(R.string.confirm_save_return)
									.setMessage(
											R.string.confirm_save_return_message)
											.setPositiveButton(R.string.general_yes,
													new DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int whichButton) {

															// Reads the order's payment state when the pay
															// option is 2, the order is loaded and the return
															// total is positive; checkout follows in every case.
															int salesOrderCheckoutPayOption = application.getSalesOrderCheckoutPayOption();
															if (salesOrderCheckoutPayOption == 2 && salesOrder != null
																	&& salesReturn.getTotal(application.getDefaultTaxRate()) > 0) {
																double salesOrderPaidAmount = salesOrder.getPaidAmount();
																double salesOrderTotal = salesOrder.getTotal(application.getDefaultTaxRate());
																int paidToTotalCompare = (salesOrderPaidAmount < salesOrderTotal) ?
																		-1 : ((salesOrderPaidAmount == salesOrderTotal) ? 0 : 1);
															}
															checkoutOnlineShoppingCart();
														}

													})
														.setNegativeButton(R.string.general_no,
																null).show();
				}
			});
			// Save (slot 2) is hidden while the return has no line items, so an empty return
			// cannot be checked out from the footer.
			if (salesReturn == null
					|| salesReturn.getReturnItemList() == null
							|| salesReturn.getReturnItemList().size() <= 0) {
				resetVisibilityFoButtonItem(2, View.GONE);
			} else {
				resetVisibilityFoButtonItem(2, View.VISIBLE);
			}
		}
		// Footer and action menu are rebuilt here, so their entries follow the current checkout
		// state and return id.
		createButtons();
		createActionMenu();
		updateDefaultForms();
		// The checkout dialog takes priority over the print prompt, and the print prompt over
		// reopening the scanner.
		if (showCheckDialog) {
			showDialog(CONFIRM_CHECKOUT_DIALOG);
		}else if (showPrintDialog) {
			// Print prompt after checkout: yes opens the print activity with the return, no does
			// nothing.
			new AlertDialog.Builder(this)
			.setIcon(
					android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.sales_order_print)
			.setMessage(
					R.string.sales_order_print_dlg_message)
			.setPositiveButton(R.string.general_yes,
					new DialogInterface.OnClickListener() {

				public void onClick(
						DialogInterface dialog,
						int whichButton) {
					Intent printIntent;
					// Same printer mapping as the print dialog: types 4 to 6 use the BXL activity,
					// all others the DO activity.
					int printerType = application.getPrinterType();
					if (printerType == 1 
							|| printerType == 2 
							|| printerType == 3) {
						printIntent = new Intent(SalesOrderReturnActivity.this,
								DOPrintMainActivity.class);
					}else if (printerType == 4 
							|| printerType == 5 
							|| printerType == 6){
						printIntent = new Intent(SalesOrderReturnActivity.this,
								BxlPrintMainActivity.class);
					}else{
						printIntent = new Intent(SalesOrderReturnActivity.this,
								DOPrintMainActivity.class);
					}
					// The loaded customer record is put on the return before it is passed to the
					// print activity.
					if (customerDetails != null) {
						salesReturn.setCustomer(customerDetails);
					}
					printIntent.putExtra("salesReturn", salesReturn);
					printIntent.putExtra("captureType", 2);
					startActivity(printIntent);
				}

			})
			.setNegativeButton(R.string.general_cancel,
					new DialogInterface.OnClickListener() {

				public void onClick(
						DialogInterface dialog,
						int whichButton) {
				}

			}).show();
		}else if (scanMode) {
			// Reopens the scanner for the next item in a scan session.
			scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
		}
	}

	/**
	 * Fills the action menu, which has 9 slots. Slots are used only once the return has a server
	 * id; the base class then builds the menu.
	 */
	@Override
	public void createActionMenu() {
		// At most 7 slots are filled (delete, edit, pay, refresh, documents, camera, gallery), so
		// the last two stay null.
		actionMenuItems = new ActionMenuItem[9];
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		String privateLabel = application.getDevicePrivateLabel();
		application.getSalesOrderCheckoutPayOption();
		boolean showSalesOrderPrices = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE); 
		// An unsaved return (id 0) gets no actions of its own.
		if (salesReturn != null && salesReturn.getSalesOrderReturnId() > 0){
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard,
					new View.OnClickListener() {

				public void onClick(View v) {
					new AlertDialog.Builder(SalesOrderReturnActivity.this)
					.setIcon(
							android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.confirm_delete_salesorder)
							.setMessage(
									R.string.confirm_delete_salesorder_message)
									.setPositiveButton(R.string.general_yes,
											new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											deleteSalesOrder();
										}

									})
									.setNegativeButton(R.string.general_no,
											null).show();
				}
			});
			getStringId("icon_text_add_product", R.string.icon_text_add_product, privateLabel);
			getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, privateLabel);
			// itemOffset moves past each added entry, so the optional Pay entry shifts the ones
			// after it down by one.
			int itemOffset = 1;
			application.getSalesOrderInventoryType();
			actionMenuItems[itemOffset] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
					new View.OnClickListener() {

				public void onClick(View v) {
					Intent salesOrderReturnEditActivityIntent = new Intent(SalesOrderReturnActivity.this,
							SalesOrderReturnEditActivity.class);
					salesOrderReturnEditActivityIntent.putExtra("salesReturn", salesReturn);
					if (workOrderForms != null) {
						salesOrderReturnEditActivityIntent.putParcelableArrayListExtra("salesReturnForms", (ArrayList)workOrderForms);
					}
					startActivityForResult(salesOrderReturnEditActivityIntent,
							EDIT_REQUESTCODE);
				}
			});
			itemOffset++;
			// Pay appears only when prices are visible, the return is checked out, its total is
			// positive and the paid amount is below it. For example, total 50 and paid 20 show
			// Pay; paid 50 hides it.
			if (showSalesOrderPrices) {
				if (salesReturn.isCheckout()) {
					double taxRate = application.getDefaultTaxRate();
					if (salesReturn.getTotal(taxRate) > 0
							&& salesReturn.getPaidAmount() < salesReturn
							.getTotal(taxRate)) {
						actionMenuItems[itemOffset] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(),
								R.string.icon_text_pay, new View.OnClickListener() {

							public void onClick(View v) {
								showPaymentDialog();
							}
						});
						itemOffset++;
					}
				} 
			}

			// Refresh reloads the return from the server through getSalesReturn.
			actionMenuItems[itemOffset] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
					new View.OnClickListener() {

				public void onClick(View v) {
					getSalesReturn();
				}
			});
			itemOffset++;

			actionMenuItems[itemOffset] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,
					new View.OnClickListener() {

				public void onClick(View v) {
					Intent documentListActivityIntent = new Intent(SalesOrderReturnActivity.this,
							DocumentListActivity.class);
					documentListActivityIntent.putExtra("salesReturn", salesReturn);
					startActivity(documentListActivityIntent);
				}
			});
			itemOffset++;
			// Camera and gallery entries open the same capture activity, with captureType 1 and 2
			// respectively.
			actionMenuItems[itemOffset] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image,
					new View.OnClickListener() {

				public void onClick(View v) {
					Intent imageCaptureActivityIntent = new Intent(SalesOrderReturnActivity.this,
							ImageCaptureActivity.class);
					imageCaptureActivityIntent.putExtra("salesReturn", salesReturn);
					imageCaptureActivityIntent.putExtra("captureType", 1);
					startActivity(imageCaptureActivityIntent);
				}
			});
			itemOffset++;
			actionMenuItems[itemOffset] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image_from_gallery,
					new View.OnClickListener() {

				public void onClick(View v) {
					Intent imageCaptureActivityIntent = new Intent(SalesOrderReturnActivity.this,
							ImageCaptureActivity.class);
					imageCaptureActivityIntent.putExtra("salesReturn", salesReturn);
					imageCaptureActivityIntent.putExtra("captureType", 2);
					startActivity(imageCaptureActivityIntent);
				}
			});

		}
		super.createActionMenu();
	}


	/**
	 * Handles results from the product picker, the edit screen, the card payment screen and the
	 * scanner; other request codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A picked line is appended locally, set as the new line item and sent to the backend; the
		// add response replaces the return anyway.
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if (intent.hasExtra("lineItem")) {
					ParcelableReturnItem lineItem = intent.getParcelableExtra("lineItem");
					if (lineItem != null) {
						salesReturn.getReturnItemList().add(lineItem);
						salesReturn.setNewLineItem(lineItem);
						addToShoppingCart(lineItem.getProductId());
					}
				}
			}
		}else if (requestCode == EDIT_REQUESTCODE) {
			// The edited return replaces the working copy. If checkoutFlag is present and true,
			// checkout runs again; otherwise the screen redraws.
			if (resultCode == RESULT_OK) {
				if (intent.hasExtra("salesReturn")) {
					salesReturn = intent.getParcelableExtra("salesReturn");
					if (intent.hasExtra("checkoutFlag")) {
						if (intent.getBooleanExtra("checkoutFlag", true)) {
							checkoutOnlineShoppingCart();
						} else {
							updateFields(false, false, false);
						}
					}else {
						updateFields(false, false, false);
					}
				}
			}
		}else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
			// A card payment result stores the returned amount as paid with payment type 6, then
			// continues into checkout if that was pending.
			if (resultCode == RESULT_OK) {
				if (intent.hasExtra("scToken")) {
					Toast.makeText(
							SalesOrderReturnActivity.this,
							getResources().getString(
									R.string.simplify_token_payment_success_message),
									Toast.LENGTH_LONG).show();
					String scToken = intent.getStringExtra("scToken");
					Double amount = intent.getDoubleExtra("amount", 0);
					salesReturn.setPaidAmount(amount);
					salesReturn.setPaymentTypeId(6);
					updateFields(false, false, false);
					if (checkoutAfterPayment) {
						checkoutOnlineShoppingCart();
						checkoutAfterPayment = false;
					}
				}
			}
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			// Only a non-blank scan starts a product search; a blank scan only shows a toast and
			// leaves scanMode as it was.
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null && contents.trim().length() > 0) {
					getProductList(contents);										
					// scanMode is set here; the add-item response reads it to decide whether to
					// reopen the scanner.
					scanMode = true;
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Any non-OK result, such as backing out of the scanner, ends the scan session.
				scanMode = false;
			}
		}
	}

	/**
	 * These helpers drop the cached dialog for their id, so the next showDialog for that id builds
	 * it again.
	 */
	public void removeCashDialog() {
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

	public void removeCheckDialog() {
		removeDialog(CHECK_PAYMENT_DIALOG_ID);
	}

	public void removeConfirmPrintDialog() {
		removeDialog(CONFIRM_PRINT_DIALOG);
	}

	/**
	 * Redraws the custom property table. Each default template with at least one field is drawn
	 * from the return's filled form, and an empty filled form is created when the return has none.
	 */
	public void updateDefaultForms() {

		boolean showForm = false;
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		// The table may be missing from the layout; nothing is drawn then.
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			customPropertiesTableLayout.setVisibility(View.VISIBLE);
			// Builds the form and field maps before drawing; checkout later looks up templates in
			// fieldMap by form field id.
			if (workOrderForms != null) {
				generateFormAndFieldMaps();
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()
							&& form.getFieldList() != null
							&& form.getFieldList().size() > 0) {
						showForm = true;
						if (salesReturn.getCustomFields() != null) {
							customPropertiesTableLayout.setVisibility(View.VISIBLE);
							createDefaultForm(salesReturn.getCustomFields(),
									customPropertiesTableLayout);
						}else {
							//Load the default property form into the filled form
							ParcelableFilledForm filledForm = form.createEmptyFilledForm();
							// The new empty form is stored on the return, so later checks and
							// saves see the same object.
							salesReturn.setCustomFields(filledForm);
							customPropertiesTableLayout.setVisibility(View.VISIBLE);
							createDefaultForm(salesReturn.getCustomFields(),
									customPropertiesTableLayout);
						}
					}
				}
			}
			// The table stays visible only when at least one default template with fields was
			// found.
			if (!showForm)
				customPropertiesTableLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Adds a row to the given table: an empty header at weight 0.65 and an Edit button at 0.35
	 * that opens SalesOrderEditActivity for the order.
	 */
	protected void createEditSalesOrder(TableLayout tableLayout) {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 2 left and 10 on the other three sides.
		params.setMargins(2, 10, 10, 10);
		row.setWeightSum(1);
		row.setLayoutParams(params);

		TextView panelHeader = new TextView(this);
		panelHeader.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT,
				(float) 0.65));
		panelHeader.setText("");
		panelHeader.setTextAppearance(this, R.style.formHeaderAppearance);
		row.addView(panelHeader);

		Button btnEdit = new Button(this);
		btnEdit.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT,
				(float) 0.35));
		btnEdit.setText("Edit");
		row.addView(btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SalesOrderReturnActivity.this,
						SalesOrderEditActivity.class);
				intent.putExtra("salesOrder", salesOrder);
				startActivity(intent);
			}
		});
		tableLayout.addView(row);
	}

	
	/**
	 * Lists the application's payment types, or cash and check when it has none. The picked
	 * position is handled by PaymentDialogButtonClickHandler.
	 */
	protected void showPaymentDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_payment_method));
		ArrayAdapter<AdapterItem> items = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		items.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mWapp = (RalmeToAndroidApplication) getApplication();
		paymentTypes = mWapp.getPaymentTypeList();
		// Fallback when the application has no payment types: cash (4) and check (5).
		if (paymentTypes == null || paymentTypes.size() <= 0){
			paymentTypes = new ArrayList<ParcelablePaymentType>();
			paymentTypes.add(new ParcelablePaymentType(4));
			paymentTypes.add(new ParcelablePaymentType(5));
		}
		// Labels come from paymentMethodNameMap, keyed by payment type id.
		for (ParcelablePaymentType type: paymentTypes) {
			if (type != null)
				items.add(new AdapterItem(type.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(type.getPaymentTypeId()))));
		}

		// Both the list and the cancel button use the same handler; cancel arrives with a negative
		// button constant and is ignored there.
		builder.setAdapter(items, new PaymentDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),new PaymentDialogButtonClickHandler()).create();
		// Skip goes on to checkout without paying, when payment was started as part of checkout.
		builder.setNegativeButton(getResources().getString(R.string.general_skip),
				new DialogInterface.OnClickListener() {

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
	 * Item menu for currentReturnItem: edit at position 0 and delete at position 1, matching the
	 * order ShowMenuDialogButtonClickHandler expects.
	 */
	protected void showSalesItemMenuDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		ArrayAdapter<AdapterItem> items = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.select_dialog_item);
		items.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// The ids passed to AdapterItem are not used for dispatch; only the list position counts.
		items.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
		items.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));
		builder.setAdapter(items, new ShowMenuDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),new ShowMenuDialogButtonClickHandler()).create();
		builder.show();
	}

	/**
	 * Dispatches the item menu choice; the cancel button's negative constant matches neither
	 * branch, so it does nothing.
	 */
	private class ShowMenuDialogButtonClickHandler implements
	DialogInterface.OnClickListener {

		// clicked is the position in the menu: 0 = edit, 1 = delete
		public void onClick(DialogInterface dialog, int clicked) {
			// Delete removes the item locally and sends the delete request, then redraws at once;
			// the delete response redraws again with the server's copy.
			if (currentReturnItem != null) {
				if (clicked == 0) {
					showDialog(EDIT_PRODUCT_DIALOG_ID);
				} else if (clicked == 1) {
					deleteReturnItemFromSalesReturn(currentReturnItem);
					updateFields(false, false, false);
				}
			}
		}

	}

	/**
	 * Opens the payment dialog for the picked type: 4 cash, 5 check, 9 customer credit. Other
	 * types do nothing.
	 */
	private class PaymentDialogButtonClickHandler implements
	DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int clicked) {
			// Button presses pass negative constants, so clicked >= 0 keeps only list picks.
			if (clicked >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				int i = 0;
				// Walks the list to the picked position; this assumes the adapter shows
				// paymentTypes in the same order.
				for (ParcelablePaymentType type: paymentTypes) {
					if (clicked == i) {
						switch (type.getPaymentTypeId()) {
						case 4:
							showDialog(CASH_PAYMENT_DIALOG_ID);
							break;
						case 5:
							showDialog(CHECK_PAYMENT_DIALOG_ID);
							break;
						case 9:
							showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
							break;
						default:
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
	 * Removes the first line with the same product id and quantity, keeps all others in order, and
	 * then sends a delete for that product id. For example, [A×2, A×1, B×1] without A×1 becomes
	 * [A×2, B×1].
	 */
	private void deleteReturnItemFromSalesReturn(ParcelableReturnItem returnItem) {
		if (returnItem != null) {
			List<ParcelableReturnItem> newReturnLineItems = new ArrayList<ParcelableReturnItem>();
			if (salesReturn != null) {
				if (salesReturn.getReturnItemList() != null) {
					boolean deleted = false;
					// The deleted flag stops matching after the first hit, so duplicate lines
					// beyond the first are kept.
					for (ParcelableReturnItem item: salesReturn.getReturnItemList()) {
						if (!deleted 
								&& (item.getProductId() == returnItem.getProductId())
								&& (item.getQuantity() == returnItem.getQuantity())) {
							deleted = true;
						} else {
							newReturnLineItems.add(item);
						}
					}
				}
				// The new list is set even when the old one was null, leaving an empty list.
				salesReturn.setReturnItemList(newReturnLineItems);
				deleteShoppingCart(returnItem.getProductId());
			}
		}
	}
	/**
	 * Drops the cached edit dialog so the next edit shows the newly chosen item.
	 */
	public void removeProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

}
