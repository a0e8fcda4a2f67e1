/*
 * Drives the screen for one sales return: it loads or creates the return, shows its items, totals,
 * status and custom form, and lets the user add, scan, edit or delete items, save (check out),
 * record a payment and print. Every change goes to the server as a BaseAsyncTask query. Each reply
 * comes back through updateFields(BaseQueryResultsDTO), which usually replaces salesReturn with
 * the server's copy and calls updateFields(boolean, boolean, boolean) to redraw. The salesReturn
 * field is the shared state that dialogs, footer buttons, action menu items and child activities
 * all read and change. Child activities report back through onActivityResult, keyed by the request
 * codes declared at the top.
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
import android.widget.RelativeLayout;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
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
 * Relies on members not declared here, so they come from FormViewBaseActivity: workOrderForms,
 * fieldMap, footerItems, actionMenuItems, drawableManager, and helpers such as scan and
 * createDefaultForm.
 */
public class SalesReturnActivity extends FormViewBaseActivity {
	private final static String LOG_TAG = SalesReturnActivity.class.getName();
	/**
	 * Ids for showDialog and removeDialog. onCreateDialog builds dialogs only for the print,
	 * checkout, cash, check, customer credit and edit product ids; any other id goes to the
	 * superclass.
	 */
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int CONFIRM_CHECKOUT_DIALOG = 13;
	private static final int EFT_PAYMENT_DIALOG_ID = 14;
	private static final int CONFIRM_PRINT_DIALOG = 15;
	private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
	private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;

	/**
	 * The values 1958 to 1962 are request codes matched in onActivityResult.
	 * EDIT_PRODUCT_DIALOG_ID is a dialog id handled by onCreateDialog.
	 */
	private static final int ITEM_MENU_DIALOG_ID = 1957;
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1958;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1962;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	private static final int EDIT_REQUESTCODE = 1960;

	private TextView salesOrderReturnIdText;
	private TextView salesOrderDateText;
	private TextView customerText;
	private TextView salesItemListHeader;
	private TextView categoryText;

	private TextView totalAmount;
	private TextView paidAmount;
	private TextView balanceAmount;
	private TextView taxAmount;
	private TextView salesOrderStatusText;
	/**
	 * The return being shown. Server replies and edited copies from child activities replace it as
	 * a whole object, so a reference taken from its item list can stop being part of it after any
	 * reply.
	 */
	private ParcelableSalesReturn salesReturn;
	private ParcelableCustomer customer;

	private TableLayout invoiceTable;
	private Button payButton;
	private Button moreButton;
	private Button editButton;

	private ScrollView parentScroll;

	private TableRow paidRow;
	private TableRow payButtonRow;
	private TableRow totalRow;
	private TableRow categoryRow;
	private TableRow taxRow;

	private TextView customerLabel;

	/**
	 * When true, finishing a cash, check, customer credit or card payment, or pressing Skip in the
	 * payment picker, checks out at once and then clears the flag.
	 */
	private boolean checkoutAfterPayment = false;
	/**
	 * Set after a scan produces text. An add-item reply passes it to updateFields, which starts
	 * the next scan, so scanning repeats until the scanner returns without RESULT_OK.
	 */
	private boolean scanMode = false;
	private String currentScanText;

	private List<ParcelablePaymentType> paymentTypes;
	private int creditCardPaymentProcessorType = 0;
	private String currencySymbol;

	private String brainTreeClientToken;
	/**
	 * Filled only by a QUERY_GET_CUSTOMER reply. The credit payment check reads it, and the print
	 * prompt uses it as the customer before printing.
	 */
	private ParcelableCustomer customerDetails = null;

	/**
	 * Maps payment type ids to string resource ids so the payment picker can label each type;
	 * filled in createUI.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

	private RelativeLayout invoiceViewLayout;
	private LinearLayout editLineItemLayout;
	private LinearLayout itemListLayout;
	private ListView listView;

	/**
	 * Item picked in the list for edit or delete. The edit paths look it up again in salesReturn's
	 * list by reference, not by value.
	 */
	private ParcelableReturnItem currentReturnItem = null;

	/**
	 * Id from the intent when only the id is passed. It is used for the first fetch, for refresh,
	 * and for the id label until the fetched return arrives.
	 */
	private long salesReturnId = 0;

	/**
	 * Reads the intent extras, then takes one of three paths: use the passed return, fetch it by
	 * id, or start a new empty return for the passed customer. The fetch is asynchronous, so the
	 * first updateFields call can run with salesReturn still null; in that case only the id label
	 * is shown, and the reply redraws the screen.
	 */
	public void createUI() {
		title = getResources().getString(R.string.sales_return_short_title);
		layoutId = R.layout.sales_return;
		setContentView(layoutId);

		Bundle bun = getIntent().getExtras();

		if (bun.containsKey("salesReturn")) {
			salesReturn = (ParcelableSalesReturn) bun.getParcelable("salesReturn");
			title = getResources().getString(R.string.sales_return_short_title);
		}

		if (bun.containsKey("salesReturnId")) {
			salesReturnId = bun.getLong("salesReturnId");
		}

		if (bun.containsKey("customer")) {
			customer = (ParcelableCustomer) bun.getParcelable("customer");
		}

		// payment type id -> display name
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

		invoiceViewLayout = (RelativeLayout) findViewById(R.id.invoice_view_layout);
		editLineItemLayout = (LinearLayout) findViewById(R.id.edit_line_item_layout);

		drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		// A passed salesReturn wins over salesReturnId. The customer extra is only applied to a
		// newly created return.
		if (salesReturn == null) {
			if (salesReturnId > 0) {
				getSalesReturn(salesReturnId);
			} else {
				salesReturn = new ParcelableSalesReturn();
				if (customer != null) {
					salesReturn.setCustomer(customer);
				}
			}
		}
		// load sales return forms
		getSalesReturnForms();
		// Draws right away. The forms reply arrives later and calls updateDefaultForms to add the
		// custom form.
		updateFields(false, false, false);

		useNaturalOrientation = true;

		creditCardPaymentProcessorType = ((RalmeToAndroidApplication) getApplication()).getCreditCardProcessorType();
	}

	/**
	 * Every long-press context menu on this screen uses the online product menu layout.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater menuInf = getMenuInflater();
		menuInf.inflate(R.menu.online_product_menu, menu);
	}

	/**
	 * Both delete ids remove the pressed item on the server by product id. The edit id stores the
	 * item as currentReturnItem and opens the inline edit panel. The method returns true for every
	 * id, so any selection counts as handled.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = null;
		switch (item.getItemId()) {
		case R.id.sales_order_item_delete:
		case R.id.sales_order_online_item_delete:
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			ParcelableReturnItem o = (ParcelableReturnItem) listView.getAdapter().getItem(menuInfo.position);
			deleteShoppingCart(o.getProductId());
			break;
		case R.id.sales_order_online_item_edit:
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			o = (ParcelableReturnItem) listView.getAdapter().getItem(menuInfo.position);
			currentReturnItem = o;
			showEditLineItem();
			break;
		}
		return true;
	}

	/**
	 * Fetches customer details with the progress dialog and task error processing both switched
	 * off. The reply stores customerDetails in updateFields and redraws.
	 */
	public void getCustomer(long customerId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		dto.addAttribute("customerId", customerId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}

	/**
	 * Loads a return by id with the task's default progress and error settings. The reply replaces
	 * both salesReturn and customer.
	 */
	private void getSalesReturn(long salesReturnId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN);
		dto.addAttribute("salesReturnId", salesReturnId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Requests the custom forms for form holder type 37, with no progress dialog. The reply is
	 * stored in workOrderForms.
	 */
	public void getSalesReturnForms() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS);
		dto.addAttribute("formHolderType", 37);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(dto);
	}

	/**
	 * Sends the product id, quantity, serial numbers and removeFlag in a task with no progress
	 * dialog and error processing off.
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
		task.execute(dto);
	}

	/**
	 * The add, edit and delete item queries all send the whole salesReturn plus one product id.
	 * The server's reply, handled in updateFields, becomes the new salesReturn.
	 */
	private void addToShoppingCart(long productId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_RETURN_ITEM);
		dto.addAttribute("productId", productId);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	private void updateShoppingCart(long productId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_RETURN_ITEM);
		dto.addAttribute("productId", productId);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	private void deleteShoppingCart(long productId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_RETURN_ITEM);
		dto.addAttribute("productId", productId);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Checks out only when every required custom field has a value. Otherwise it opens
	 * AddSalesReturnActivity with checkoutFlag set, and the EDIT_REQUESTCODE result calls this
	 * method again.
	 */
	private void checkoutOnlineShoppingCart() {
		// When the return has no custom fields yet, an empty filled form is built from a default
		// form. If several forms are marked default, the last one in the list is the one kept.
		if (salesReturn.getCustomFields() == null && workOrderForms != null) {
			for (ParcelableMobiForm form : workOrderForms) {
				if (form.isDefaultFlag()) {
					ParcelableFilledForm formfields = form.createEmptyFilledForm();
					salesReturn.setCustomFields(formfields);
				}
			}
		}

		boolean canCheckOut = true;

		if (salesReturn.getCustomFields() != null && salesReturn.getCustomFields().getFieldList() != null) {
			for (ParcelableFilledField field : salesReturn.getCustomFields().getFieldList()) {
				// check if all required fields are filled
				ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
				// A field counts as missing when its definition is required and its value is null
				// or empty. Fields with no definition in fieldMap are not checked.
				if (mobiField != null && mobiField.isRequired() && (field.getValue() == null || field.getValue().isEmpty())) {
					Toast.makeText(this, getResources().getString(R.string.required_field_before_checkout_message), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, AddSalesReturnActivity.class);
					intent.putExtra("salesReturn", salesReturn);
					if (workOrderForms != null)
						intent.putParcelableArrayListExtra("salesReturnForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
					intent.putExtra("checkoutFlag", true);
					startActivityForResult(intent, EDIT_REQUESTCODE);
					canCheckOut = false;
					// Stops at the first missing field, so only one editor is opened and no
					// checkout query is sent.
					break;
				}
			}
		}

		if (canCheckOut) {
			// The server answers with the checked-out return, which is handled under
			// QUERY_CHECKOUT_SALES_RETURN in updateFields.
			BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHECKOUT_SALES_RETURN);
			dto.addAttribute("salesReturn", salesReturn);
			BaseAsyncTask task = new BaseAsyncTask(this);
			task.execute(dto);
		}
	}

	/**
	 * Saves the return as a new one. On reply, the success toast and the sales order list appear
	 * only when the return has a customer.
	 */
	private void addSalesOrder() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_RETURN);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * On reply the screen closes whatever the reply status is.
	 */
	private void deleteSalesOrder() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_SALES_RETURN);
		dto.addAttribute("salesReturn", salesReturn);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		// The customer id is sent only when the return has a customer.
		if (salesReturn.getCustomer() != null) {
			dto.addAttribute("customerId", salesReturn.getCustomer().getCustomerId());
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Single entry point for every BaseAsyncTask reply started here, chosen by query type. Most
	 * branches replace salesReturn with the returned object and redraw. Replies of any other query
	 * type are ignored.
	 */
	public void updateFields(BaseQueryResultsDTO dto) {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
			customerDetails = (ParcelableCustomer) objectDto.getObj();

			updateFields(false, false, false);
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST || dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST
				|| dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// Keeps the raw result in queryResult. A scan search must match exactly one product,
			// which is then added by its id. Two or more matches, no match, or a null list only
			// show a toast.
			this.queryResult = dto;
			ListQueryResultsDTO listDto = (ListQueryResultsDTO) dto;
			List list = listDto.getList();
			if (list != null && list.size() == 1) {
				ParcelableProduct product = (ParcelableProduct) list.get(0);
				ParcelableReturnItem lineItem = new ParcelableReturnItem();
				lineItem.setProductId(product.getProductId());
				lineItem.setProductName(product.getName());
				lineItem.setCategory(product.getCategoryName());
				lineItem.setBrand(product.getBrand());
				lineItem.setQuantity(1);
				// Only the product id goes to the server; its reply comes back as
				// QUERY_ADD_SALES_RETURN_ITEM.
				addToShoppingCart(lineItem.getProductId());
			} else if (list != null && list.size() > 1) {
				Toast.makeText(this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_RETURN) {
			if (salesReturn != null && salesReturn.getCustomer() != null) {
				Toast.makeText(this, getResources().getString(R.string.sales_return_successfull_message), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, SalesOrderListActivity.class);
				startActivity(intent);
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_SALES_RETURN) {
			// On success the server's copy replaces salesReturn. The print prompt appears only
			// when the application's sales return checkout print option is on.
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
				if (objectDto != null) {
					salesReturn = (ParcelableSalesReturn) objectDto.getObj();
					if (salesReturn != null) {
						updateFields(false, false, mApp.isSalesReturnCheckoutPrintOption());
					}
				}
			} else {
				showToast(0, getResources().getString(R.string.sales_order_checkout_failed));
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_RETURN) {
			// The screen closes regardless of the reply status.
			finish();
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_RETURN_ITEM) {
			ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
			salesReturn = (ParcelableSalesReturn) objectDto.getObj();
			// Passing scanMode restarts the scanner after an item added by scan, which keeps
			// continuous scanning going.
			updateFields(false, scanMode, false);
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_RETURN_ITEM) {
			ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
			salesReturn = (ParcelableSalesReturn) objectDto.getObj();
			updateFields(false, false, false);
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN) {
			ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
			salesReturn = (ParcelableSalesReturn) objectDto.getObj();
			// The customer field is taken from the fetched return. A null reply still redraws, and
			// the id label then falls back to salesReturnId.
			if (salesReturn != null)
				customer = salesReturn.getCustomer();
			updateFields(false, false, false);
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_DELETE_SALES_RETURN_ITEM) {
			ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
			salesReturn = (ParcelableSalesReturn) objectDto.getObj();
			updateFields(false, false, false);
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			ObjectQueryResultsDTO objectDto = (ObjectQueryResultsDTO) dto;
			if (objectDto != null && objectDto.getObj() != null) {
				brainTreeClientToken = ((ParcelableString) objectDto.getObj()).getStr();
				Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
			}
		} else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS) {
			if (dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listDto = (ListQueryResultsDTO) dto;
				// Forms are stored before updateDefaultForms runs so the form table can use them.
				// A null or empty list leaves the table as it was last drawn.
				workOrderForms = (ArrayList<ParcelableMobiForm>) listDto.getList();
				if (workOrderForms != null && workOrderForms.size() > 0) {
					updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		}
	}

	/**
	 * Clamps a negative configured tax rate to 0. For example, -0.5 gives 0, while 0.08 passes
	 * through unchanged.
	 */
	public double getDefaultTaxRate() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		double defaultTaxRate = mApp.getDefaultTaxRate();

		if (defaultTaxRate < 0) {
			defaultTaxRate = 0;
		}
		return defaultTaxRate;
	}

	/**
	 * Swaps the invoice view for the inline edit panel and fills it from currentReturnItem. Only
	 * quantity and comments are taken back; the price and rebate rows are hidden. Saving copies
	 * those two values into the item and sends an edit query. Cancel swaps back and redraws.
	 */
	public void showEditLineItem() {
		editLineItemLayout.setVisibility(View.VISIBLE);
		invoiceViewLayout.setVisibility(View.GONE);
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		TextView prodName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView prodDetails = (TextView) findViewById(R.id.invoice_item_product_details);
		TableRow rebateRow = (TableRow) findViewById(R.id.rebate_row);
		TableRow rebateAmountRow = (TableRow) findViewById(R.id.rebate_amount_row);
		TextView sku = (TextView) findViewById(R.id.sales_order_add_product_sku);
		TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		final EditText desc = (EditText) findViewById(R.id.invoice_item_product_desc);
		TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
		final EditText price = (EditText) findViewById(R.id.sales_order_add_product_price);
		LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
		final ImageView image = (ImageView) findViewById(R.id.invoice_item_product_image);
		double defaultTax = getDefaultTaxRate();

		final EditText rebate = (EditText) findViewById(R.id.sales_order_add_product_rebate);
		final EditText rebateAmount = (EditText) findViewById(R.id.sales_order_add_product_rebate_amount);
		final EditText qty = (EditText) findViewById(R.id.sales_order_add_product_qty);
		boolean canViewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		// Quantity and rebate accept signed decimals here. The edit product dialog's quantity
		// field accepts unsigned decimals only.
		qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		rebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		image.setVisibility(View.GONE);
		int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();
		// The details block gets a model, SKU or description line only for the values that are
		// set.
		if (currentReturnItem != null) {
			StringBuilder b = new StringBuilder();
			if (currentReturnItem.getModel() != null) {
				b.append(getResources().getString(R.string.prod_desc_model) + (currentReturnItem.getModel()) + "\n");
			}
			if (currentReturnItem.getSku() != null) {
				b.append(getResources().getString(R.string.prod_desc_sku) + (currentReturnItem.getSku()) + "\n");
			}
			if (currentReturnItem.getDesc() != null) {
				b.append(getResources().getString(R.string.prod_desc_desc) + currentReturnItem.getDesc() + "\n");
			}

			if (currentReturnItem != null) {
				// A product image is fetched in the background only for a positive product id,
				// with no_image shown until it loads. The URL carries the application's token id.
				if (currentReturnItem.getProductId() > 0) {
					image.setVisibility(View.VISIBLE);

					String url = drawableManager.getHttpProtocol() + drawableManager.getServerIp() + "/api/device/document/product/"
							+ currentReturnItem.getProductId() + "/view.html?tokenId=" + mApp.getTokenId();
					drawableManager.fetchDrawableOnThread(url, image, getResources().getDrawable(R.drawable.no_image));
				} else {
					image.setVisibility(View.GONE);
					productImageLayout.setVisibility(View.GONE);
				}
			}
			prodDetails.setText(b.toString());
			prodName.setText(currentReturnItem.getProductName());

			if (currentReturnItem.getDesc() != null && currentReturnItem.getDesc().length() > 0) {
				desc.setText(currentReturnItem.getDesc());
			}
			qty.setText("" + currentReturnItem.getQuantity());
			priceRow.setVisibility(View.GONE);
			rebateRow.setVisibility(View.GONE);
			rebateAmountRow.setVisibility(View.GONE);
		}
		final Button cancel = (Button) findViewById(R.id.sales_order_add_product_cancel);

		final Button add = (Button) findViewById(R.id.sales_order_add_product_add);
		add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ParcelableReturnItem item = currentReturnItem;
				// Edits are written onto currentReturnItem itself, which is also an element of
				// salesReturn's list when it was picked from the current return.
				item.setQuantity(StringUtil.getDoubleValue(qty.getText().toString(), 0));
				item.setComments(desc.getText().toString());
				Intent returnIntent = new Intent();
				List<ParcelableReturnItem> itemList = salesReturn.getReturnItemList();
				// The item is matched by reference. If a reply has replaced salesReturn since the
				// item was picked, no match is found and nothing is sent, although the panel still
				// closes.
				outer: for (ParcelableReturnItem prodItem : itemList) {
					if (prodItem == currentReturnItem) {
						salesReturn.setNewLineItem(prodItem);
						updateShoppingCart(prodItem.getProductId());
						break outer;
					}
				}
				editLineItemLayout.setVisibility(View.GONE);
				invoiceViewLayout.setVisibility(View.VISIBLE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editLineItemLayout.setVisibility(View.GONE);
				invoiceViewLayout.setVisibility(View.VISIBLE);
				// Nothing was written to the item on cancel, so the redraw only refreshes the
				// invoice view.
				updateFields(false, false, false);
			}
		});
	}

	/**
	 * Builds each managed dialog once per id. Android reuses that dialog for later showDialog
	 * calls until removeDialog is called, so the handlers remove their dialog so that the next
	 * opening recomputes amounts and item data. Price visibility and currency settings are read at
	 * creation time.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String isoCurrencyCode = mApp.getIsoCurrencyCode();
		final int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();
		final boolean canViewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		switch (id) {

		case CONFIRM_PRINT_DIALOG:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_print_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Dialogs take 6/7 of the screen width and 3/5 of its height. On a 1080 by 1920
			// display that is 925 by 1152 pixels after integer division.
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);
			TextView message = (TextView) dialog.findViewById(R.id.sales_order_print_dlg_message);
			final Button print = (Button) dialog.findViewById(R.id.sales_order_print);
			final Button cancel = (Button) dialog.findViewById(R.id.sales_order_print_cancel);

			print.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int printerType = mApp.getPrinterType();
					Intent intent;
					// Printer types 1 to 3 use DOPrintMainActivity and 4 to 6 use
					// BxlPrintMainActivity. Any other value also goes to DOPrintMainActivity.
					if (printerType == 1 || printerType == 2 || printerType == 3) {
						intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
					} else if (printerType == 4 || printerType == 5 || printerType == 6) {
						intent = new Intent(SalesReturnActivity.this, BxlPrintMainActivity.class);
					} else {
						intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
					}
					intent.putExtra("saleReturn", salesReturn);
					intent.putExtra("captureType", 2);
					startActivity(intent);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeConfirmPrintDialog();
				}
			});
			break;

		case CONFIRM_CHECKOUT_DIALOG:

			Dialog checkoutDlg = new Dialog(this, R.style.searchDlgTheme);
			checkoutDlg.setContentView(R.layout.sales_order_checkout_confirm_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			checkoutDlg.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);
			message = (TextView) checkoutDlg.findViewById(R.id.sales_order_checkout_dlg_message);
			final Button checkout = (Button) checkoutDlg.findViewById(R.id.sales_order_checkout_dlg_checkout);
			final Button addProduct = (Button) checkoutDlg.findViewById(R.id.sales_order_checkout_dlg_add_product);

			// Checkout runs the required-field check first. Add product opens the product picker
			// in return mode, and its item comes back under PRODUCT_REQUESTCODE.
			checkout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkoutOnlineShoppingCart();
				}
			});
			addProduct.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SalesReturnActivity.this, AddSalesItemProductActivity.class);
					intent.putExtra("salesReturn", salesReturn);
					intent.putExtra("salesReturnFlag", true);

					startActivityForResult(intent, PRODUCT_REQUESTCODE);
				}
			});
			dialog = checkoutDlg;
			break;

		case CASH_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

			final TextView cashTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
			final EditText cashAmount = (EditText) dialog.findViewById(R.id.sales_order_amount);
			// The amount due is rounded to the currency precision once, when the dialog is built,
			// and is also prefilled as the amount.
			final double cashTotalDue = MathUtil.round(salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision);
			cashTotal.setText(StringUtil.getFormattedCurrencyString(isoCurrencyCode, cashTotalDue, currencyDecimalPrecision));
			cashAmount.setText("" + cashTotalDue);
			final Button cashCancel = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button cashButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);

			cashButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCashDialog();
					double amount = StringUtil.getDoubleValue(cashAmount.getText().toString(), 0);
					// With 50 due and 60 entered, a toast shows change of 10.0 and the recorded
					// payment is capped at 50. Entering 40 records 40, and entering exactly 50
					// records 50.
					if (amount > cashTotalDue) {
						// Display Change
						double changeDue = amount - cashTotalDue;

						if (changeDue > 0) {
							// change is rounded to 2 decimal places.
							changeDue = StringUtil.roundTo2Decimals(changeDue);
							String message = getResources().getString(R.string.return_change) + " : " + changeDue;
							Toast.makeText(SalesReturnActivity.this, message, Toast.LENGTH_LONG).show();
							amount = cashTotalDue;
						}
					}
					// Payment type 4 marks cash. The payment is stored only on the local
					// salesReturn and shown by the redraw; it reaches the server with the next
					// query that sends salesReturn, such as checkout.
					salesReturn.setPaidAmount(amount);
					salesReturn.setPaymentTypeId(4);
					updateFields(false, false, false);
					if (checkoutAfterPayment) {
						checkoutOnlineShoppingCart();
						checkoutAfterPayment = false;
					}
				}
			});
			cashCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCashDialog();
				}
			});
			break;

		case CHECK_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_pay_check_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);
			final TextView checkTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
			final EditText checkAmount = (EditText) dialog.findViewById(R.id.sales_order_amount);
			final EditText chequeNumber = (EditText) dialog.findViewById(R.id.sales_order_check_number);
			final EditText bankName = (EditText) dialog.findViewById(R.id.sales_order_bank_name);
			final Button chequeCancel = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button chequeButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);

			chequeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCheckDialog();
					// The check amount is recorded as entered with type 5. There is no comparison
					// to the total and no change calculation.
					double amount = StringUtil.getDoubleValue(checkAmount.getText().toString(), 0);
					salesReturn.setPaidAmount(amount);
					salesReturn.setPaymentTypeId(5);
					updateFields(false, false, false);
					if (checkoutAfterPayment) {
						checkoutOnlineShoppingCart();
						checkoutAfterPayment = false;
					}
				}
			});
			chequeCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCheckDialog();
				}
			});
			break;

		case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);
			final TextView ccTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
			final EditText ccamount = (EditText) dialog.findViewById(R.id.sales_order_amount);
			final Button ccCancel = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
			final Button ccButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);

			ccButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					double amount = StringUtil.getDoubleValue(ccamount.getText().toString(), 0);
					// The amount must be strictly below the available credit. With 100 available,
					// entering 100 shows the error and keeps the dialog open. customerDetails is
					// only assigned by a QUERY_GET_CUSTOMER result; until then the available
					// credit counts as 0.
					double availableCredit = customerDetails != null ? customerDetails.getAvailableCredit() : 0;
					if (availableCredit <= amount) {
						String creditExceeds = getResources().getString(R.string.credit_amount_exceeds_balance) + " " + availableCredit;
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
						SpannableStringBuilder ssbuilder = new SpannableStringBuilder(creditExceeds);
						ssbuilder.setSpan(fgcspan, 0, creditExceeds.length(), 0);
						ccamount.setError(ssbuilder);
					} else {
						removeCreditPaymentDialog();

						salesReturn.setPaidAmount(amount);
						salesReturn.setPaymentTypeId(9);
						updateFields(false, false, false);
						if (checkoutAfterPayment) {
							checkoutOnlineShoppingCart();
							checkoutAfterPayment = false;
						}
					}
				}
			});
			ccCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCreditPaymentDialog();
				}
			});
			break;

		// Edits quantity, serial numbers and comments of currentReturnItem. Saving writes them
		// into the item and sends an edit query for it, found by reference in salesReturn's list.
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_return_edit_product_dialog);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = 0 * displayMetrics.heightPixels;
			params.width = 0 * displayMetrics.widthPixels;
			final TextView prodName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final TextView prodDesc = (TextView) dialog.findViewById(R.id.sales_order_add_product_desc);
			final ImageView productImage = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
			final TextView prodPrice = (TextView) dialog.findViewById(R.id.sales_order_add_product_price);
			final TextView category = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView sku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			final TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);

			// serial number fields
			final EditText serialnumbers = (EditText) dialog.findViewById(R.id.sales_return_item_serialnumbers);
			final EditText comments = (EditText) dialog.findViewById(R.id.sales_return_item_comments);
			final TextView uomName = (TextView) findViewById(R.id.sales_return_uom_name);

			final EditText productQuantity = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
			productQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			productImage.setVisibility(View.GONE);
			// The price row follows the CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE permission read when
			// the dialog was created.
			if (canViewPrice) {
				priceRow.setVisibility(View.VISIBLE);
			} else {
				priceRow.setVisibility(View.GONE);
			}
			if (currentReturnItem != null) {
				prodName.setText(currentReturnItem.getProductName());
				if (currentReturnItem.getCategory() != null && currentReturnItem.getCategory().length() > 0) {
					category.setText(currentReturnItem.getCategory());
				}
				if (currentReturnItem.getDesc() != null && currentReturnItem.getDesc().length() > 0) {
					prodDesc.setText(currentReturnItem.getDesc());
				}
				if (currentReturnItem.getSku() != null) {
					sku.setText(currentReturnItem.getSku());
				}

				productQuantity.setText("" + currentReturnItem.getQuantity());
				serialnumbers.setText(currentReturnItem.getSerialNumbers());
				comments.setText(currentReturnItem.getComments());
				if (currentReturnItem.getUnitOfMeasure() != null && !currentReturnItem.getUnitOfMeasure().isEmpty()) {
					uomName.setText(currentReturnItem.getUnitOfMeasure());
				}

			}
			final Button productCancel = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);

			Button add = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
			add.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ParcelableReturnItem item = currentReturnItem;
					item.setQuantity(StringUtil.getDoubleValue(productQuantity.getText().toString(), 0));
					item.setSerialNumbers(serialnumbers.getText().toString());
					item.setComments(comments.getText().toString());
					removeProductDialog();

					Intent returnIntent = new Intent();
					List<ParcelableReturnItem> itemList = salesReturn.getReturnItemList();
					outer: for (ParcelableReturnItem prodItem : itemList) {
						if (prodItem == currentReturnItem) {
							salesReturn.setNewLineItem(prodItem);
							updateShoppingCart(prodItem.getProductId());
							break outer;
						}
					}
				}
			});
			productCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeProductDialog();
				}
			});

			// Cancelling this dialog, for example with back, finishes the whole activity. The
			// cancel button only removes the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {
					finish();

				}
			});
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Searches by the scanned text in the assigned store for product type 1, without the cache.
	 * Inventory type 4 uses the store product search and any other type uses the general product
	 * search; both replies go to the search branch of updateFields.
	 */
	private void getProductList(String searchString) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		ParcelableProductSearch search = new ParcelableProductSearch();
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		search.setStoreId(mApp.getAssignedStoreId());
		search.setDesc(searchString);
		search.setFromCache(false);
		search.setAllProducts(false);
		BaseQueryRequestDTO dto;
		int salesOrderInventoryType = mApp.getSalesOrderInventoryType();
		search.setInventoryType(salesOrderInventoryType);
		if (salesOrderInventoryType == 4) {
			dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		} else {
			dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		}
		search.setProductType(1);
		dto.addAttribute("searchProduct", search);

		task.execute(dto);
	}

	/**
	 * Redraws the whole screen from salesReturn. It looks up the views again, then rebuilds the
	 * item list, totals, footer and action menu. After that it runs at most one follow-up, in this
	 * order of precedence: checkout confirmation, print prompt, or a new scan.
	 */
	public void updateFields(boolean isCheckout, boolean isScanMode, boolean isSalesReturnPrint) {
		invoiceTable = (TableLayout) findViewById(R.id.invoice_table);
		salesOrderReturnIdText = (TextView) findViewById(R.id.sales_order_return_id);
		salesOrderStatusText = (TextView) findViewById(R.id.sales_order_status);
		categoryText = (TextView) findViewById(R.id.sales_return_category);
		categoryRow = (TableRow) findViewById(R.id.sales_return_category_row);
		salesOrderDateText = (TextView) findViewById(R.id.sales_order_date);
		customerText = (TextView) findViewById(R.id.sales_order_customer);
		totalAmount = (TextView) findViewById(R.id.sales_order_total);
		balanceAmount = (TextView) findViewById(R.id.sales_order_balance);
		taxAmount = (TextView) findViewById(R.id.sales_order_tax);
		paidAmount = (TextView) findViewById(R.id.sales_order_paid);
		paidRow = (TableRow) findViewById(R.id.sales_order_paid_row);
		payButtonRow = (TableRow) findViewById(R.id.sales_order_pay_row);
		totalRow = (TableRow) findViewById(R.id.sales_order_total_row);
		salesItemListHeader = (TextView) findViewById(R.id.sales_order_item_list_header);
		taxRow = (TableRow) findViewById(R.id.sales_order_tax_row);
		payButton = (Button) findViewById(R.id.sales_order_pay);
		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
		editButton = (Button) findViewById(R.id.sales_order_edit);

		// The id label joins the return id and the external id with a slash: 123 and A9 give
		// 123/A9, and a zero id with A9 gives /A9. With no return loaded, it shows salesReturnId
		// alone.
		StringBuilder orderIdBuffer = new StringBuilder();
		if (salesReturn != null) {
			if (salesReturn.getSalesOrderReturnId() > 0) {
				orderIdBuffer.append(salesReturn.getSalesOrderReturnId());
			}
			if (salesReturn.getExternalId() != null && salesReturn.getExternalId().length() > 0) {
				orderIdBuffer.append("/");
				orderIdBuffer.append(salesReturn.getExternalId());
			}
		} else if (salesReturnId > 0) {
			orderIdBuffer.append(salesReturnId);
		}
		salesOrderReturnIdText.setText(orderIdBuffer.toString());
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		currencySymbol = mApp.getCurrencySymbol();
		int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();

		StringBuilder statusBuffer = new StringBuilder();
		// When salesReturn is null this block is skipped and the labels keep their old text, but
		// the buttons, action menu and forms below are still rebuilt.
		if (salesReturn != null) {
			if (salesReturn.getCustomStatus() != null && !salesReturn.getCustomStatus().isEmpty()) {
				statusBuffer.append(salesReturn.getCustomStatus());
			}
			salesOrderStatusText.setText(statusBuffer.toString());
			if (salesReturn.getCustomer() != null) {
				customerText.setText(salesReturn.getCustomer().getCustomerName());
			}

			if (salesReturn.getCreatedDate() > 0) {
				salesOrderDateText.setText(SimpleDateUtil.formatShortDate(this, salesReturn.getCreatedDate()));
			}

			itemListLayout = (LinearLayout) findViewById(R.id.invoice_item_list_layout);
			itemListLayout.removeAllViews();
			invoiceTable.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			List<ParcelableReturnItem> productList = salesReturn.getReturnItemList();
			boolean showProdPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			if (productList != null && productList.size() > 0) {
				salesItemListHeader.setVisibility(View.VISIBLE);
				View.OnClickListener clickListener = null;

				// Rows are tappable only before checkout; after checkout clickListener stays null.
				if (!salesReturn.isCheckout()) {
					clickListener = new View.OnClickListener() {
						public void onClick(View v) {
							// Each row carries its position in a text view, and the loop maps that
							// position back to a list element. A position beyond the end of the
							// list leaves currentReturnItem unchanged.
							TextView indexText = (TextView) v.findViewById(R.id.sales_order_item_index);
							int itemIndex = 0;
							if (indexText != null) {
								itemIndex = StringUtil.getIntValue(indexText.getText().toString(), 0);
							}
							int index = 0;
							for (ParcelableReturnItem item : salesReturn.getReturnItemList()) {
								if (index == itemIndex) {
									currentReturnItem = item;
									break;
								}
								index++;
							}

							showSalesItemMenuDialog();
						}
					};
				}
				SalesOrderItemListViewUtil.createSalesReturnItemListView(productList, itemListLayout, this, clickListener, currencySymbol, mApp.getDefaultTaxRate(),
						showProdPrice, currencyDecimalPrecision);
			} else {
				salesItemListHeader.setVisibility(View.GONE);
			}
			// Tax and total are recomputed by salesReturn from the default tax rate on every
			// redraw.
			taxAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getCalcTax(mApp.getDefaultTaxRate()), currencyDecimalPrecision));
			totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getTotal(mApp.getDefaultTaxRate()), currencyDecimalPrecision));

			paidRow.setVisibility(View.VISIBLE);
			paidAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesReturn.getPaidAmount(), currencyDecimalPrecision));

			// Three footer slots hold scan, add product and save, and they are filled only before
			// checkout.
			footerItems = new FooterItem[3];
			paidRow.setVisibility(View.VISIBLE);
			taxRow.setVisibility(View.VISIBLE);
			totalRow.setVisibility(View.VISIBLE);
			int inventoryType = mApp.getSalesOrderInventoryType();
			int maxItems = mApp.getMaxLineItems();

			if (!salesReturn.isCheckout()) {
				footerItems[0] = new FooterItem(getDrawableId("scan_selector", R.drawable.packages), R.string.icon_text_scan, new View.OnClickListener() {
					public void onClick(View v) {
						scan(SCAN_PRODUCT_ITEM_REQUESTCODE);

					}
				});
				footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add_product, new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(SalesReturnActivity.this, AddSalesItemProductActivity.class);
						intent.putExtra("salesReturnFlag", true);
						if (salesReturn != null)
							intent.putExtra("salesReturn", salesReturn);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				});
				footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_save, new View.OnClickListener() {
					public void onClick(View v) {
						// Save asks for confirmation, then goes through the checkout path with its
						// required-field check.
						new AlertDialog.Builder(SalesReturnActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_save_return)
								.setMessage(R.string.confirm_save_return_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										int checkoutOption = mApp.getSalesOrderCheckoutPayOption();
										if (checkoutOption == 2) {
											double due = salesReturn.getTotal(mApp.getDefaultTaxRate());
										}

										checkoutOnlineShoppingCart();
									}
								}).setNegativeButton(R.string.general_no, null).show();
					}
				});

				// Save is hidden while the return has no items.
				if (salesReturn != null && salesReturn.getReturnItemList() != null && salesReturn.getReturnItemList().size() > 0)
					resetVisibilityFoButtonItem(2, View.VISIBLE);
				else
					resetVisibilityFoButtonItem(2, View.GONE);

			}
		}
		// These run even when salesReturn is null.
		createButtons();
		createActionMenu();
		updateDefaultForms();
		if (isCheckout) {
			showDialog(CONFIRM_CHECKOUT_DIALOG);
		} else if (isSalesReturnPrint) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.sales_order_print)
					.setMessage(R.string.sales_order_print_dlg_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							Intent intent;
							int printerType = mApp.getPrinterType();
							// The printer type chooses the print activity the same way as the
							// print dialog does.
							if (printerType == 1 || printerType == 2 || printerType == 3) {
								intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
							} else if (printerType == 4 || printerType == 5 || printerType == 6) {
								intent = new Intent(SalesReturnActivity.this, BxlPrintMainActivity.class);
							} else {
								intent = new Intent(SalesReturnActivity.this, DOPrintMainActivity.class);
							}
							// When full customer details have been fetched, they replace the
							// return's customer before the return is handed to the print activity.
							if (customerDetails != null) {
								salesReturn.setCustomer(customerDetails);
							}
							intent.putExtra("salesReturn", salesReturn);
							intent.putExtra("captureType", 2);
							startActivity(intent);
						}
					}).setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).show();
		} else if (isScanMode) {
			scan(SCAN_PRODUCT_ITEM_REQUESTCODE);
		}
	}

	/**
	 * Rebuilds the action menu in up to nine slots. Items appear only for a return already saved
	 * on the server (id above 0): discard, edit, pay when allowed, refresh, documents, camera
	 * image and gallery image. That fills six or seven slots.
	 */
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[9];

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		final String devicePrivateLabel = mApp.getDevicePrivateLabel();
		final int checkoutOption = mApp.getSalesOrderCheckoutPayOption();

		final boolean canViewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		int i = 0;
		if (salesReturn != null && salesReturn.getSalesOrderReturnId() > 0) {
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard,
					new View.OnClickListener() {
						public void onClick(View v) {
							new AlertDialog.Builder(SalesReturnActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_delete_salesorder)
									.setMessage(R.string.confirm_delete_salesorder_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											deleteSalesOrder();
										}
									}).setNegativeButton(R.string.general_no, null).show();
						}
					});
			getStringId("icon_text_add_product", R.string.icon_text_add_product, devicePrivateLabel);
			getStringId("icon_text_add_online_product", R.string.icon_text_add_online_product, devicePrivateLabel);
			int inventoryType = mApp.getSalesOrderInventoryType();
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(SalesReturnActivity.this, SalesOrderReturnEditActivity.class);
							intent.putExtra("salesReturn", salesReturn);
							if (workOrderForms != null)
								intent.putParcelableArrayListExtra("salesReturnForms", (ArrayList<ParcelableMobiForm>) workOrderForms);

							startActivityForResult(intent, EDIT_REQUESTCODE);
						}
					});

			// Pay appears only when prices are visible, the return is checked out, and its total
			// is positive and not yet fully paid. With a total of 100 and 40 paid it shows; with
			// 100 paid it does not.
			if (canViewPrice && salesReturn.isCheckout() && salesReturn.getTotal(mApp.getDefaultTaxRate()) > 0
					&& salesReturn.getPaidAmount() < salesReturn.getTotal(mApp.getDefaultTaxRate())) {

				actionMenuItems[i++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice), PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay,
						new View.OnClickListener() {
							public void onClick(View v) {
								showPaymentDialog();
							}
						});
			}

			// Refresh uses the loaded return's id first and falls back to salesReturnId.
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
					new View.OnClickListener() {
						public void onClick(View v) {
							if (salesReturn != null && salesReturn.getSalesOrderReturnId() > 0) {
								getSalesReturn(salesReturn.getSalesOrderReturnId());

							} else if (salesReturnId > 0) {
								getSalesReturn(salesReturnId);
							}
						}
					});

			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(),
					R.string.icon_text_documents, new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(SalesReturnActivity.this, DocumentListActivity.class);
							intent.putExtra("salesReturn", salesReturn);
							startActivity(intent);
						}
					});
			// The camera and gallery items both open ImageCaptureActivity and differ only in
			// captureType: 1 for the camera item, 2 for the gallery item.
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image,
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(SalesReturnActivity.this, ImageCaptureActivity.class);
							intent.putExtra("salesReturn", salesReturn);
							intent.putExtra("captureType", 1);
							startActivity(intent);
						}
					});

			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.gallery), PrivateLabelConstantsBO.IMAGE.getName(),
					R.string.icon_text_add_image_from_gallery, new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(SalesReturnActivity.this, ImageCaptureActivity.class);
							intent.putExtra("salesReturn", salesReturn);
							intent.putExtra("captureType", 2);
							startActivity(intent);
						}
					});
		}

		// The superclass call comes last, after the slots are filled.
		super.createActionMenu();
	}

	/**
	 * Dispatches on request code. Results other than RESULT_OK change nothing, except for
	 * scanning, where they end scan mode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("lineItem")) {
					ParcelableReturnItem returnItem = (ParcelableReturnItem) data.getParcelableExtra("lineItem");
					if (returnItem != null) {
						// The item is added locally and marked as the new line item before the add
						// query, so the request carries it. The server's reply then replaces
						// salesReturn.
						salesReturn.getReturnItemList().add(returnItem);
						salesReturn.setNewLineItem(returnItem);
						addToShoppingCart(returnItem.getProductId());

					}
				}
			}
		} else if (requestCode == EDIT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("salesReturn")) {
					// The edited copy replaces salesReturn. A true checkoutFlag, which the
					// required-field editor sets, resumes checkout; otherwise the screen just
					// redraws.
					salesReturn = (ParcelableSalesReturn) data.getParcelableExtra("salesReturn");
					if (data.hasExtra("checkoutFlag")) {
						boolean checkout = data.getBooleanExtra("checkoutFlag", true);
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
		} else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("scToken")) {
					Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					String scToken = data.getStringExtra("scToken");
					// Records the amount returned by the payment screen as a type 6 payment, then
					// follows the same redraw and pending-checkout steps as the payment dialogs.
					Double amount = data.getDoubleExtra("amount", 0.0);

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
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				// Handle successful scan
				if (contents != null && contents.trim().length() > 0) {
					String searchString = contents;
					getProductList(searchString);
					scanMode = true;
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
				}
			} else {
				scanMode = false;
			}
		}

	}

	/**
	 * These helpers remove the dialog instead of only dismissing it, so onCreateDialog builds it
	 * afresh the next time it is shown.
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
	 * Redraws the custom properties table from the default forms that have fields. When the return
	 * has no custom fields yet, an empty filled form is created and stored on salesReturn, so
	 * drawing also changes the return. The table is hidden when no default form has fields, or
	 * when the forms or the return are missing.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			customPropertiesTableLayout.setVisibility(View.VISIBLE);
			boolean showForm = false;
			if (workOrderForms != null && salesReturn != null) {
				generateFormAndFieldMaps();
				for (ParcelableMobiForm mobiForm : workOrderForms) {
					if (mobiForm.isDefaultFlag()) {
						if (mobiForm.getFieldList() != null && mobiForm.getFieldList().size() > 0) {
							showForm = true;
							if (salesReturn.getCustomFields() != null) {
								customPropertiesTableLayout.setVisibility(View.VISIBLE);
								createDefaultForm(salesReturn.getCustomFields(), customPropertiesTableLayout);
							} else {

								ParcelableFilledForm formfields = mobiForm.createEmptyFilledForm();
								salesReturn.setCustomFields(formfields);
								customPropertiesTableLayout.setVisibility(View.VISIBLE);
								createDefaultForm(salesReturn.getCustomFields(), customPropertiesTableLayout);
							}
						}
					}
				}
			}

			if (!showForm) {
				customPropertiesTableLayout.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * Shows and handles the payment types for this screen.
	 */
	protected void showPaymentDialog() {

		// Lists the configured payment types, or cash (4) and check (5) when none are configured.
		// Picking a row goes to PaymentDialogButtonClickHandler, while Skip runs a pending
		// checkout.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_payment_method));
		ArrayAdapter<AdapterItem> paymentTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		paymentTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		paymentTypes = mApp.getPaymentTypeList();
		if (paymentTypes == null || paymentTypes.size() <= 0) {

			// fall back to cash and check
			paymentTypes = new ArrayList<ParcelablePaymentType>();
			paymentTypes.add(new ParcelablePaymentType(4));
			paymentTypes.add(new ParcelablePaymentType(5));
		}

		for (ParcelablePaymentType pt : paymentTypes) {
			if (pt != null) {
				// Labels come from paymentMethodNameMap. Null entries in the list are skipped.
				paymentTypeAdapter.add(new AdapterItem(pt.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(pt.getPaymentTypeId()))));
			}
		}

		// The cancel button uses the same handler, which ignores negative click values.
		builder.setAdapter(paymentTypeAdapter, new PaymentDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler()).create();
		builder.setNegativeButton(getResources().getString(R.string.general_skip), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				if (checkoutAfterPayment) {
					checkoutOnlineShoppingCart();
					checkoutAfterPayment = false;
				}
			}
		});

		builder.show();
	}

	/**
	 * Offers edit at position 0 and delete at position 1. The handler acts on these positions, not
	 * on the AdapterItem ids.
	 */
	protected void showSalesItemMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		ArrayAdapter<AdapterItem> paymentTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		paymentTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		paymentTypeAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
		paymentTypeAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));

		builder.setAdapter(paymentTypeAdapter, new ShowMenuDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler()).create();

		builder.show();
	}

	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		/**
		 * Cancel arrives as a negative button constant and matches neither branch. Delete changes
		 * the local list, sends the delete query and redraws at once; the server's reply then
		 * redraws again.
		 */
		public void onClick(DialogInterface dialog, int clicked) {

			if (currentReturnItem != null) {
				if (clicked == 0) {// edit
					showEditLineItem();
				} else if (clicked == 1) {// delete
					deleteReturnItemFromSalesReturn(currentReturnItem);
					updateFields(false, false, false);
				}
			}

		}
	}

	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public PaymentDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {

			// clicked is the row position, and negative values come from the dialog buttons. The
			// loop counts through paymentTypes to find the entry at that position.
			if (clicked >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
				int i = 0;
				for (ParcelablePaymentType pt : paymentTypes) {
					if (clicked == i) {
						// Only cash (4), check (5) and customer credit (9) open an entry dialog. Any
						// other selected type closes the picker without recording a payment.
						switch (pt.getPaymentTypeId()) {
						case 4: {
							// cash
							showDialog(CASH_PAYMENT_DIALOG_ID);
							break;
						}

						case 5: {
							// check
							showDialog(CHECK_PAYMENT_DIALOG_ID);
							break;
						}

						case 9: {
							// customer credit
							showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
							break;
						}
						}
						break;
					}
					i++;
				}
			}

		}
	}

	/**
	 * Rebuilds salesReturn's item list into a new list, matching items on product id and quantity.
	 * It then sends a delete query by product id, and that reply replaces salesReturn.
	 */
	private void deleteReturnItemFromSalesReturn(ParcelableReturnItem itemToRemove) {

		if (itemToRemove != null) {

			List<ParcelableReturnItem> list = new ArrayList<ParcelableReturnItem>();
			if (salesReturn != null) {
				if (salesReturn.getReturnItemList() != null) {

					boolean itemDeleted = false;
					for (ParcelableReturnItem deliveryItem : salesReturn.getReturnItemList()) {
						if (!itemDeleted && deliveryItem.getProductId() == itemToRemove.getProductId() && deliveryItem.getQuantity() == itemToRemove.getQuantity()) {
							itemDeleted = true;
						}
						if (!itemDeleted) {
							list.add(deliveryItem);
						}
					}

				}

				salesReturn.setReturnItemList(list);
				deleteShoppingCart(itemToRemove.getProductId());
			}
		}
	}

	/**
	 * Removed rather than dismissed so that the next edit rebuilds the dialog from the item
	 * selected at that time.
	 */
	public void removeProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}
}
