/*
 * Shows one invoice and lets the user edit it, price it, check it out, take payment, and sign,
 * print, view or send it. createUI finds the invoice in one of three ways: an invoice object, an
 * invoice id, or a work order whose billing items give the id. Every server call wraps a
 * BaseQueryRequestDTO in a BaseAsyncTask. Each reply comes back to
 * updateFields(BaseQueryResultsDTO), which branches on the query type, usually replaces the shared
 * invoice field, and redraws through updateFields(boolean). Child screens return through
 * onActivityResult, keyed by the request codes below. Dialog handlers act on the item, discount or
 * markup stored in the current* fields, which the code must set before the dialog opens.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.dto.SubscriptionPlanTypeBO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Invoice View Activity
 */
public class InvoiceViewActivity extends FormViewBaseActivity {

	/**
	 * Ids passed to showDialog. onCreateDialog below builds the screens for
	 * INVOICE_NOTE_DIALOG_ID, CONFIRM_PRINT_DIALOG and EDIT_PRODUCT_DIALOG_ID itself, and hands
	 * any other id to the superclass.
	 */
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	private static final int ITEM_MENU_DIALOG_ID = 1957;
	private static final int INVOICE_NOTE_DIALOG_ID = 1963;
	private static final int CONFIRM_PRINT_DIALOG = 1969;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. VIEW_INVOICE_PDF also
	 * covers the email screen opened after checkout. NEW_CAPTURE_SIGNATURE, INVOICE_PAY,
	 * VIEW_INVOICE_PDF and INVOICE_PRINT share one result branch, which takes back a returned
	 * invoice or reloads the current one.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1955;
	private static final int CAPTURE_SIGNATURE = 1965;
	private static final int NEW_CAPTURE_SIGNATURE = 1968;
	private static final int VIEW_INVOICE_PDF = 1967;
	private static final int INVOICE_PRINT = 1970;
	private static final int INVOICE_PAY = 1971;
	
	/**
	 * Result codes of the payment screens: PAY_INVOICE for the general payment screen and one code
	 * for each card-processor path. VIEW_INVOICE_PDF_ONLY only triggers a redraw, and
	 * SCAN_PART_NUMBER fills the part-number field of the edit panel.
	 */
	private static final int PAY_INVOICE = 1961;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1964;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1966;
	private static final int RENNONIA_PAYMENT_REQUEST_CODE = 1973;
	private static final int VIEW_INVOICE_PDF_ONLY = 1974;
	private static final int SCAN_PART_NUMBER = 1978;

	
	private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.InvoiceViewActivity";
	private TableLayout invoiceTable;
	private TableLayout invoiceViewCostTable;
	private TextView invoiceIdText;
	private TableLayout noteTable;
	private TextView invoiceStatusText;
	private TextView invoiceDateText;
	private TextView taxText;
	private TextView customerText;
	private TextView paidAmount;
	private TextView totalAmount;
	private TextView balanceAmountText;
	private TextView costAmountText;
	private TextView addressText;
	private TextView noteText;
	private TableLayout invoiceDiscountTable;
	private TableLayout invoiceMarkupTable;
	private ImageView editTax;
	private TableRow addressRow;
	private TableRow totalRow;
	private TableRow balanceRow;
	private TableRow taxRow;
	private RelativeLayout invoiceViewLayout;
	private LinearLayout editLineItemLayout;
	private TextView taxAmount;
	private Button moreButton;
	private Button editButton;
	private LinearLayout itemListLayout;
	private ListView listView;
	private String productSingularName;
	/**
	 * The invoice on screen, shared by every method here. Most server replies and several
	 * child-screen results replace it. updateFields(boolean) draws from it, and while it is null
	 * that method only switches panels and looks up views.
	 */
	private ParcelableInvoice invoice;
	private ParcelableWorkOrder workOrder;
	/**
	 * Invoice id from the extras, or from a work order billing reply. deleteInvoice sends this
	 * field rather than the id inside invoice, so this field alone decides which invoice is
	 * deleted.
	 */
	private long invoiceId;
	/**
	 * Work order id taken from the work order extra when there is one, otherwise from a
	 * workOrderId extra. It goes with the billing, add, edit, before-checkout and checkout
	 * requests.
	 */
	private long workOrderId;
	private ScrollView parentScroll;
	private ParcelableCustomer customer;
	/**
	 * Payment type id mapped to a label string resource. createUI fills it, and showPaymentDialog
	 * labels each payment type the application returns through it. Ids 3 and 10 share one label.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer,Integer>();
	/**
	 * Status labels indexed by status id minus one. updateFields shows a label only for ids 1 to
	 * 6; for example, status 2 reads index 1, and status 7 or 0 leaves the previous text.
	 */
	private int[] invoiceStatusStringArray = new int[] { R.string.invoice_view_status_1,R.string.invoice_view_status_2,
			R.string.invoice_view_status_3, R.string.invoice_view_status_4, R.string.invoice_view_status_5, R.string.invoice_view_status_6};
	/**
	 * The line item being worked on. A row tap, the context menu, or the no-catalog Add button
	 * sets it. showEditLineItem, the edit-product dialog and the item menu handler all read it,
	 * and their save handlers write the typed values into this same object.
	 */
	private ParcelableInvoiceItem currentInvoiceItem = null;
	/**
	 * Set when a discount row is tapped, or when a client discount of type 3 is picked. The delete
	 * dialog and showCustomDiscountDialog use it to know which discount is meant.
	 */
	private ParcelableInvoiceDiscount currentDiscount;
	/**
	 * Markup counterpart of currentDiscount, set by a markup row tap or a type 3 client markup.
	 * The QUERY_REMOVE_MARKUP reply clears it.
	 */
	private ParcelableInvoiceMarkup currentMarkup;
	/**
	 * True while checkout is held back for a payment. The payment screen receives it as
	 * payBeforeCheckoutOption, and a successful PAY_INVOICE result clears it.
	 */
	private boolean checkoutAfterPayment = false;
	/**
	 * Starts with types 4 and 5, but showPaymentDialog replaces it with the application's list
	 * before any click is handled. The payment handler maps the clicked row back by position in
	 * this list, so the rows and the list keep the same order.
	 */
	private List<ParcelablePaymentType> paymentTypes;
	/**
	 * Starts false and is passed as the second argument of the two-argument hasAccessTo checks in
	 * updateFields, createButtons and createActionMenu.
	 */
	private boolean serviceConnectionWorkOrder = false;
	/**
	 * Card processor type, read from the application at the end of createUI. The card branch of
	 * the payment handler chooses its flow from it: 2, 3 and 4 each have their own branch, and any
	 * other value takes the same branch as 3.
	 */
	private int creditCardPaymentProcessorType = 0;
	/**
	 * Client token from QUERY_GET_BRAINTREE_CLIENT_TOKEN. A null or empty token shows a toast
	 * instead of opening the payment screen.
	 */
	private String brainTreeClientToken;
	private String currencySymbol;
	/**
	 * Last scanned product barcode, kept so the search reply can copy it into the new item's
	 * serial numbers when the found product has serial numbers.
	 */
	private String currentScanText = "";
	private boolean partsAndServicesFlag = false;
	/**
	 * Invoice email and SMS entity actions, rebuilt in row order each time the more-options dialog
	 * opens. The click handler turns a row offset into an index in this list.
	 */
	private List<EntityActionDTO> emailEntityActionList;
	/**
	 * Part-number field of the inline edit panel. It is a field so the SCAN_PART_NUMBER result can
	 * fill it after the scanner returns.
	 */
	private EditText scanPartNumber;


	/**
	 * Reads the extras, sets up lookup tables and views, and starts the first load. An invoice
	 * extra with a positive id is tried first, then an invoiceId extra, then a work order billing
	 * lookup. Each request answers later through updateFields(BaseQueryResultsDTO). The
	 * updateFields(invokePay) call runs at once on what is already held, so a passed invoice
	 * appears before the fresh copy arrives. The payment dialog opens only if an invoice is
	 * already held.
	 */
	@Override
	public void createUI() {
		super.title = this.getResources().getString(R.string.invoice_title);
		this.layoutId = R.layout.invoice_view;
		this.setContentView(layoutId);
		Bundle extras = this.getIntent().getExtras();
		boolean invokePay = false;
		if (extras != null) {
			if (extras.containsKey("invoice")) {
				invoice = (ParcelableInvoice) extras.getParcelable("invoice");
				super.title = this.getResources().getString(R.string.invoice_short_title);
			}
			if (extras.containsKey("invoiceId")) {
				invoiceId = extras.getLong("invoiceId");
			}
			// A work order passed in the extras takes priority over a bare workOrderId extra, and
			// its id becomes the workOrderId field.
			workOrder = getWorkOrderFromExtras(extras);
			if (workOrder != null) {
				workOrderId = workOrder.getWorkOrderId();
			} else {
				if (extras.containsKey("workOrderId")) {
					workOrderId = extras.getLong("workOrderId");
				}
			}
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");				
			}
			if (extras.containsKey("invokePay")) {
				invokePay = extras.getBoolean("invokePay");				
			}
			if (extras.containsKey("partsAndServicesFlag")) {
				partsAndServicesFlag = extras.getBoolean("partsAndServicesFlag");				
			}
		}
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		productSingularName = mApp.getEntitySingular(RalmeToEntityType.PRODUCT.getId());
		// Label table for showPaymentDialog. An id without an entry here has no label to show.
		paymentMethodNameMap.put(4, R.string.payment_method_cash);
		paymentMethodNameMap.put(5, R.string.payment_method_check);
		paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
		paymentMethodNameMap.put(2, R.string.payment_method_paypal);
		paymentMethodNameMap.put(1, R.string.payment_method_retainer);
		paymentMethodNameMap.put(99, R.string.payment_method_paylater);
		paymentMethodNameMap.put(7, R.string.payment_method_eft);
		paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
		paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
		paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
		paymentMethodNameMap.put(10, R.string.payment_method_creditcard_noprocess);

		// Placeholder list; showPaymentDialog overwrites it before PaymentDialogButtonClickHandler
		// reads it.
		paymentTypes = new ArrayList<ParcelablePaymentType>();
		paymentTypes.add(new ParcelablePaymentType(4));
		paymentTypes.add(new ParcelablePaymentType(5));

		// Image loader for product pictures in showEditLineItem. It builds URLs from the server
		// address and the SSL flag set here.
		this.drawableManager = new DrawableManager();
		this.drawableManager.setServerIp(serverIp);
		this.drawableManager.setSsl(ssl);
		this.invoiceViewLayout = (RelativeLayout) this.findViewById(R.id.invoice_view_layout);		
		this.editLineItemLayout = (LinearLayout) this.findViewById(R.id.edit_line_item_layout);
		// Precedence: passed invoice with an id, then the invoiceId extra, then the work order.
		// With none of these the screen stays empty.
		if (invoice != null && invoice.getInvoiceId() > 0) {
			getInvoice(invoice.getInvoiceId());
		} else if(invoiceId > 0) {
			getInvoice(invoiceId);
		} else if(workOrder != null) {
			this.getWorkOrderBilling();
		}
		// Runs before any reply arrives, so a passed invoice is drawn at once, and a true
		// invokePay opens the payment dialog for it.
		updateFields(invokePay);
		super.useNaturalOrientation = true;
		// Read after the first draw; only a payment-dialog click uses it, and that comes later.
		this.creditCardPaymentProcessorType = mApp.getCreditCardProcessorType();
	}


	/**
	 * Requests the billing items of workOrderId. The reply branch in
	 * updateFields(BaseQueryResultsDTO) takes each item with type id 1 as an invoice id and
	 * fetches that invoice.
	 */
	public void getWorkOrderBilling() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_BILLING);
		requestDto.addAttribute("workOrderId", workOrderId);
		BaseAsyncTask estimateTask = new BaseAsyncTask(this);
		estimateTask.execute(requestDto);
	}
	/**
	 * Inflates invoice_item_menu for a long press; onContextItemSelected handles its delete and
	 * edit entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.invoice_item_menu, menu);
	}

	/**
	 * Resolves the pressed row through listView's adapter, then deletes or edits that line item.
	 * Each action has its own permission check, and without access a toast is shown. Returns true
	 * for every item id, so the event ends here.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		AdapterView.AdapterContextMenuInfo info = null;

		switch (item.getItemId()) {
			case R.id.invoice_item_delete:
				if (mApp.hasAccessTo(ActionTypeBO.DELETE_INVOICE_ITEM)) {
					info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
					ParcelableInvoiceItem ii = (ParcelableInvoiceItem) this.listView.getAdapter().getItem(info.position);
					// Deletion changes only the local item list and redraws; nothing is sent to
					// the server on this path, while the item menu path saves afterwards.
					this.deleteInvoiceItem(ii);
					this.updateFields(false);
				} else {
					Toast.makeText(this,  getResources().getString(R.string.no_delete_invoiceitem_access), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.invoice_item_edit:
				mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
				if (mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE_ITEM )) {
					info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
					this.currentInvoiceItem = (ParcelableInvoiceItem) this.listView.getAdapter().getItem(info.position);
					// Opens the inline editor for the chosen item; the Add button there saves the
					// whole invoice.
					this.showEditLineItem();
				} else {
					Toast.makeText(this, getResources().getString(R.string.no_edit_invoiceitem_access), Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
		return true;
	}

	/**
	 * Rebuilds the item list without any entry whose product id and quantity both equal those of
	 * ii, then redraws. Item ids are not compared, so two lines for product 7 at quantity 1 are
	 * both removed when either is deleted. A null ii or a null invoice changes nothing, and a null
	 * item list becomes an empty one.
	 */
	private void deleteInvoiceItem(ParcelableInvoiceItem ii) {
		if (ii != null) {
			List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
			if (this.invoice != null) {
				boolean ignore = false;
				if (this.invoice.getInvoiceItemList() != null) {
					for (ParcelableInvoiceItem ii2 : this.invoice.getInvoiceItemList()) {
						ignore = false;
						if (ii2.getProductId() == ii.getProductId() && 
								(ii2.getQuantity() == ii.getQuantity())) {
							ignore = true;
						}
						if (!ignore) {
							invoiceItemList.add(ii2);
						}
					}
				}
				// The filtered copy replaces the list, so the server sees the removal only when a
				// later save sends the invoice.
				this.invoice.setInvoiceItemList(invoiceItemList);
				this.updateFields(false);
			}
		}
	}
	/**
	 * Sends the delete for the invoiceId field. When QUERY_DELETE_INVOICE comes back, the query
	 * callback finishes the activity.
	 */
	private void deleteInvoice() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_INVOICE);
		requestDto.addAttribute("invoiceId", invoiceId);
		BaseAsyncTask searchTask = new BaseAsyncTask(this);
		searchTask.execute(requestDto);
	}

	/**
	 * Fetches one invoice by id; ids of 0 or less send nothing. The reply replaces invoice and
	 * redraws. The parameter hides the invoiceId field, which this method does not change.
	 */
	private void getInvoice(long invoiceId) {
		if (invoiceId > 0) {
			BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_INVOICE_DETAILS);
			requestDto.addAttribute("invoiceId", invoiceId);
			BaseAsyncTask searchTask = new BaseAsyncTask(this);
			searchTask.execute(requestDto);
		}
	}

	/**
	 * Single callback for every BaseAsyncTask started here, branching on the query type. Add,
	 * edit, details, note and tax replies replace invoice and redraw. Discount, markup and
	 * card-payment replies fetch the invoice again instead, so totals come from the server.
	 * Checkout replies start the follow-up flow. Any other type just redraws.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		if (results.getQueryType()  == QueryTypeEnum.QUERY_GET_INVOICE_DETAILS) {
			this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) results).getObj();
			updateFields(false);
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST ||
				results.getQueryType()  == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST ||
				results.getQueryType()  == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			// Reply to a barcode search. Exactly one match becomes a new item of quantity 1 and
			// item type 2, appended to the local list and drawn but not saved here. No match or
			// several matches only show a toast.
			this.queryResult = results;
			List products = ((ListQueryResultsDTO) results).getList();
			if (products != null && products.size() == 1) {
				ParcelableProduct product = (ParcelableProduct) products.get(0);
				ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
				invoiceItem.setProductId(product.getProductId());
				invoiceItem.setCost(product.getCost());
				invoiceItem.setName(product.getName());
				invoiceItem.setCategory(product.getCategoryName());
				invoiceItem.setBrand(product.getBrand());
				invoiceItem.setQuantity(1);
				invoiceItem.setPrice(product.getPrice());
				// Products that carry serial numbers get the scanned text as the item's serial
				// numbers.
				if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0) {
					invoiceItem.setSerialNumbers(currentScanText);
				}
				invoiceItem.setInvoiceItemTypeId(2);
				// Needs invoice and its item list to exist; the item is added only locally.
				invoice.getInvoiceItemList().add(invoiceItem);
				this.updateFields(false);
			} else if (products != null && products.size() > 1) {
				Toast.makeText(this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();				
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();				
			}

		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_ADD_INVOICE ||  
				results.getQueryType()  == QueryTypeEnum.QUERY_EDIT_INVOICE) {
			this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) results).getObj();
			updateFields(false);
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_CHECKOUT_INVOICE) {
			this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) results).getObj();
			checkoutFlow();
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_BEFORE_CHECKOUT_INVOICE) {
			this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) results).getObj();
			if (invoice != null && invoice.getStatusId() > 0) {
				checkoutFlow();
			}
			updateFields(false);
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT) {
			// A card payment was recorded, so the invoice is reloaded to pick up the new balance
			// and paid state.
			getInvoice(this.invoice.getInvoiceId());
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
			ObjectQueryResultsDTO queryResults = (ObjectQueryResultsDTO) results;
			if (queryResults != null && queryResults.getObj() != null) {
				ParcelableString spstr = (ParcelableString) queryResults.getObj();
				brainTreeClientToken = spstr.getStr();
				if (brainTreeClientToken != null && !brainTreeClientToken.isEmpty()) {
					// The description uses the work order number, so this path needs a work order.
					// The amount sent is the stored balance, not the value computed from the
					// items.
					String description = this.getResources().getString(R.string.work_order_invoice_text) +  " - " + workOrder.getWorkOrderNumber();
					goToBraintreePayment(brainTreeClientToken, description, this.invoice.getBalance(), this.getResources().getString(R.string.sales_order_pay_text), BRAINTREE_PAYMENT_REQUEST_CODE);
				} else {
					Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();				
			}

		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_ADD_INVOICE_NOTE) {
			this.invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) results).getObj();
			updateFields(false);
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_ADD_DISCOUNT) {
			ParcelableInvoiceDiscount di = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) results).getObj();
			if (di != null) {
				Toast.makeText(this, getResources().getString(R.string.discount_added_successfully), Toast.LENGTH_SHORT).show();					
			}
			getInvoice(this.invoice.getInvoiceId());
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_REMOVE_DISCOUNT) {
			ParcelableInvoiceDiscount di = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) results).getObj();
			if (di != null) {
				Toast.makeText(this, getResources().getString(R.string.discount_removed_successfully), Toast.LENGTH_SHORT).show();					
			}
			getInvoice(this.invoice.getInvoiceId());
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_ADD_MARKUP) {
			ParcelableInvoiceMarkup addedMarkup = (ParcelableInvoiceMarkup) ((ObjectQueryResultsDTO) results).getObj();
			if (addedMarkup != null) {
				Toast.makeText(this, getResources().getString(R.string.markup_added_successfully), Toast.LENGTH_SHORT).show();					
			}
			getInvoice(this.invoice.getInvoiceId());
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_REMOVE_MARKUP) {
			ParcelableInvoiceMarkup removedMarkup = (ParcelableInvoiceMarkup) ((ObjectQueryResultsDTO) results).getObj();
			// Cleared before the reload, so a later delete dialog cannot target the markup that
			// was just removed.
			this.currentMarkup = null;
			if (removedMarkup != null) {
				Toast.makeText(this, getResources().getString(R.string.markup_removed_successfully), Toast.LENGTH_SHORT).show();					
			}
			getInvoice(this.invoice.getInvoiceId());
		} else if (results.getQueryType()  == QueryTypeEnum.QUERY_UPDATE_TAX) {
			// A returned invoice is used directly; a null reply falls back to a full reload.
			ParcelableInvoice invoiceDTO = (ParcelableInvoice) ((ObjectQueryResultsDTO) results).getObj();
			if (invoiceDTO != null) {
				Toast.makeText(this, getResources().getString(R.string.tax_updated_successfully), Toast.LENGTH_SHORT).show();		
				this.invoice = invoiceDTO;
				updateFields(false);
			} else {
				getInvoice(this.invoice.getInvoiceId());				
			}		
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_BILLING) {
			// Each billing item with type id 1 copies its id into invoiceId and starts a fetch. If
			// there are several, all are fetched, invoiceId keeps the last one, and each reply
			// replaces invoice as it arrives. The redraw right after uses whatever invoice is
			// already held.
			this.queryResult = results;
			List biList = ((ListQueryResultsDTO) results).getList();
			if (biList != null) {
				for (ParcelableBalanceSheetItem bi : (List<ParcelableBalanceSheetItem>) biList) {
					if (bi.getTypeId() == 1) {
						invoiceId = bi.getBalanceSheetItemId();
						getInvoice(invoiceId);
					}
				}
			}
			this.updateFields(false);
		} else if (results.getQueryType() == QueryTypeEnum.QUERY_DELETE_INVOICE) {
			// The invoice is gone on the server, so the screen closes.
			this.finish();
		} else {
			updateFields(false);
		}
	}

	/**
	 * Swaps the invoice panel for the inline edit panel and fills it from currentInvoiceItem:
	 * details, image, description, quantity, price, rebate and, for generic parts, part number and
	 * manufacturer. Access rights decide which price and rebate rows show and whether the price
	 * can be edited. Add writes the fields back into the item and saves the whole invoice. Cancel
	 * only redraws, so the typed values are dropped.
	 */
	public void showEditLineItem() {
		// An item without an id is new, so the title switches to the add-part text; updateFields
		// puts the invoice title back.
		if (this.currentInvoiceItem != null && this.currentInvoiceItem.getInvoiceItemId() <= 0) {
			this.updateTitle(this.getResources().getString(R.string.add_part));		
		}
		this.editLineItemLayout.setVisibility(View.VISIBLE);
		this.invoiceViewLayout.setVisibility(View.GONE);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		TextView productName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productDetails = (TextView) findViewById(R.id.invoice_item_product_details);

		//product details
		TableRow rebateRow = (TableRow)findViewById(R.id.rebate_row);
		TextView productSku = (TextView) findViewById(R.id.sales_order_add_product_sku);
		TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		EditText productDesc = (EditText) findViewById(R.id.invoice_item_product_desc);
		
		TableRow priceRow = (TableRow)findViewById(R.id.sales_order_price_row);
		EditText productPrice = (EditText) findViewById(R.id.sales_order_add_product_price);
		LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout); 
		ImageView productImage = (ImageView) findViewById(R.id.invoice_item_product_image);

		//generic parts
		TableRow partNumberRow = (TableRow) findViewById(R.id.invoice_item_partNumber_row);
		scanPartNumber = (EditText) findViewById(R.id.invoice_item_part_number);
		ImageView scanPartNumberButton = (ImageView) findViewById(R.id.scan_part_number);

		TableRow manufacturerRow = (TableRow) findViewById(R.id.invoice_item_manufacturer_row);
		EditText manufacturer = (EditText) findViewById(R.id.invoice_item_manufacturer);

		this.getDefaultTaxRate();
		EditText pplusTax = (EditText) findViewById(R.id.sales_order_add_product_rebate_amount);
		Spinner rebateSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);
		EditText productQuantity = (EditText) findViewById(R.id.sales_order_add_product_qty);

		// Price and rebate rows show only when the user lacks CANNOT_VIEW_PRODUCT_PRICE.
		boolean billingOption = true && !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE);
		// Signed decimal keyboards, so negative or fractional quantities, rebates and prices can
		// be typed.
		productQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		pplusTax.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productImage.setVisibility(View.GONE);
		productDesc.setText("");
		
		// Position 0 is a rebate amount (id 1) and position 1 a rebate percent (id 2). The Add
		// handler reads the id of the selected entry.
		ArrayAdapter<AdapterItem> rebateSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
		rebateSpinnerAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		rebateSpinnerAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.rebate_amount)));
		rebateSpinnerAdapter.add(new AdapterItem(2L,this.getResources().getString(R.string.rebate_percent)));
		rebateSpinner.setAdapter(rebateSpinnerAdapter);

		mApp.getCurrencyDecimalPrecision();
		
		if (this.currentInvoiceItem != null) {
			StringBuilder productDetailsText = new StringBuilder();
			if (this.currentInvoiceItem.getModel() != null) {
				productDetailsText.append(this.getResources().getString(R.string.prod_desc_model) + this.currentInvoiceItem.getModel() +"\n");
			}
			if (this.currentInvoiceItem.getSku() != null) {
				productDetailsText.append(this.getResources().getString(R.string.prod_desc_sku)+this.currentInvoiceItem.getSku()+"\n");
			}

			if (this.currentInvoiceItem.getDesc() != null) {
				productDetailsText.append(this.getResources().getString(R.string.prod_desc_desc)+this.currentInvoiceItem.getDesc()+"\n");
			}
			// The image loads only when getNoProductCatalogId() is 0 or less and the item has a
			// positive product id. The URL carries the session token as a query parameter, and
			// no_image shows until the picture arrives.
			if (mApp.getNoProductCatalogId() <= 0 && this.currentInvoiceItem.getProductId() > 0) {
				productImage.setVisibility(View.VISIBLE);
				String imageUrl = this.drawableManager.getHttpProtocol() + this.drawableManager.getServerIp() + "/api/device/document/product/" + this.currentInvoiceItem.getProductId() + "/view.html" + "?tokenId=" + mApp.getTokenId();
				this.drawableManager.fetchDrawableOnThread(imageUrl, productImage, this.getResources().getDrawable(R.drawable.no_image));
			} else {
				productImage.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);				
			}
			productDetails.setText(productDetailsText.toString());
			productName.setText(this.currentInvoiceItem.getName());
			if (this.currentInvoiceItem.getDesc() != null && this.currentInvoiceItem.getDesc().length() > 0) {
				productDesc.setText(this.currentInvoiceItem.getDesc());			
			}
			if (this.currentInvoiceItem.getSku() != null) {
				productSku.setText(this.currentInvoiceItem.getSku());			
			}
			// Saved items show their stored quantity; new items start at 1.
			if (this.currentInvoiceItem.getInvoiceItemId() > 0) {
				productQuantity.setText("" + this.currentInvoiceItem.getQuantity());
			} else {
				productQuantity.setText("" + 1);				
			}
			if (billingOption) {
				priceRow.setVisibility(View.VISIBLE);
				if (mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE)) {
					productPrice.setEnabled(false);					
				} else {
					productPrice.setEnabled(true);
				}
				if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
					rebateRow.setVisibility(View.VISIBLE);
					// When both a rebate percent and an amount are positive, the amount is applied
					// last and wins: its value fills the field and the spinner shows amount.
					if (this.currentInvoiceItem.getRebatePercent() > 0) {
						pplusTax.setText("" + this.currentInvoiceItem.getRebatePercent());
						rebateSpinner.setSelection(1);
					}
					if (this.currentInvoiceItem.getRebate() > 0 ) {
						pplusTax.setText("" + this.currentInvoiceItem.getRebate());
						rebateSpinner.setSelection(0);
					}
				} else {
					rebateRow.setVisibility(View.GONE);					
				}
			} else {
				priceRow.setVisibility(View.GONE);
				rebateRow.setVisibility(View.GONE);

			}

			// Part number and manufacturer rows show only for generic parts, but the Add handler
			// writes both fields back for every item.
			if (this.currentInvoiceItem.isGenericPart()) {
				partNumberRow.setVisibility(View.VISIBLE);
				manufacturerRow.setVisibility(View.VISIBLE);			

				scanPartNumber.setText(this.currentInvoiceItem.getPartNumber());	
				manufacturer.setText(this.currentInvoiceItem.getManufacturer());
			} else {
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);			
			}
			// The scan button starts the scanner with SCAN_PART_NUMBER; onActivityResult puts the
			// result into scanPartNumber.
			scanPartNumberButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scan(SCAN_PART_NUMBER);
				}
			});

			// When getNoProductCatalogId() is positive, the rebate row is hidden whatever the
			// access rights.
			if (mApp.getNoProductCatalogId() > 0) {
				rebateRow.setVisibility(View.GONE);					
			}

			// A price of 0 or less leaves the field blank, and a blank field is saved as 0.
			if (this.currentInvoiceItem.getPrice() > 0) {
				productPrice.setText("" + this.currentInvoiceItem.getPrice());
			} else {
				productPrice.setText("");
			}
		}
		Button cancelSalesOrderProduct = (Button) findViewById(R.id.sales_order_add_product_cancel);
		// Final copies, so the listeners below can read the views.
		final EditText qtyView = productQuantity;
		final EditText rebateView = pplusTax;
		final EditText priceView = productPrice;
		final EditText mfgView = manufacturer;
		Button addSalesOrderProduct = (Button) findViewById(R.id.sales_order_add_product_add);
		addSalesOrderProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes into currentInvoiceItem itself. For an item reached by a row tap, that is
				// the object held in invoice's list, so the edits are part of what saveInvoice
				// sends.
				ParcelableInvoiceItem ii = currentInvoiceItem;
				// Text that is blank or cannot be parsed falls back to 0, the default passed to
				// getDoubleValue.
				ii.setQuantity(StringUtil.getDoubleValue(qtyView.getText().toString(), 0));
				double rebateValue = StringUtil.getDoubleValue(rebateView.getText().toString(), 0);
				AdapterItem rebateItem = (AdapterItem) rebateSpinner.getSelectedItem();
				// Spinner id 2 stores a percent and any other id stores an amount. The rebate
				// field not chosen keeps its earlier value.
				if (rebateItem.getId() == 2) {
					ii.setRebatePercent(rebateValue);					
				} else {
					ii.setRebate(rebateValue);
				}
				ii.setPrice(StringUtil.getDoubleValue(priceView.getText().toString(), 0));
				String desc = productDesc.getText().toString();
				if (desc != null) {
					// Runs of CR and LF characters collapse into one newline; for example,
					// "a\r\n\r\nb" becomes "a\nb".
					desc = desc.replaceAll("[\r\n]+", "\n");
				}
				ii.setPartNumber(scanPartNumber.getText().toString());
				ii.setManufacturer(mfgView.getText().toString());
				ii.setDesc(desc);
				// A new item is appended only when getNoProductCatalogId() is positive, the case
				// where the footer Add button creates items in place.
				if (ii.getInvoiceItemId() <= 0 && mApp.getNoProductCatalogId() > 0) {
					invoice.getInvoiceItemList().add(ii);					
				}
				saveInvoice(false);
			}
		});

		// Cancel redraws the invoice panel without writing the fields back.
		cancelSalesOrderProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateFields(false);
			}
		});
	}

	/**
	 * Builds the note, print-confirm and edit-product dialogs; other ids go to the superclass.
	 * showDialog keeps the built dialog and reuses it until removeDialog discards it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case INVOICE_NOTE_DIALOG_ID:
				dialog = new Dialog(this, R.style.searchDlgTheme);
				dialog.setContentView(R.layout.invoice_note_dialog);
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				
				// The window is sized to 6/7 of the display width and 3/5 of its height; a
				// 1080x1920 display gives 925x1152 after integer division.
				dialog.getWindow().setLayout((width * 6) / 7, (height * 3) / 5);

				prepareInvoiceNoteDialog(dialog);
				break;
			case CONFIRM_PRINT_DIALOG:
				dialog = new Dialog(this, R.style.searchDlgTheme);
				dialog.setContentView(R.layout.invoice_print_dialog);
				
				wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				display = wm.getDefaultDisplay();
				width = display.getWidth();
				height = display.getHeight();
				
				dialog.getWindow().setLayout((width * 6) / 7, (height * 3) / 5);

				TextView message = (TextView) dialog.findViewById(R.id.invoice_print_dlg_message);
				Button printButton = (Button) dialog.findViewById(R.id.invoice_print);
				Button cancelArchiveButton = (Button) dialog.findViewById(R.id.invoice_print_cancel);
				// Print from this dialog uses return code 0, so the printer screen starts without
				// a result.
				printButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goPrint(0);
					}
				});
				cancelArchiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeConfirmPrintDialog();
					}
				});
				break;
			// Dialog version of the item editor. It also shows the tax and the price plus tax at
			// the current rate. Its Add handler sets both the percent and the amount rebate from
			// their own fields and saves. Cancel replays queryResult through the query callback,
			// and cancelling the dialog itself finishes the activity.
			case EDIT_PRODUCT_DIALOG_ID:
				dialog = new Dialog(this, R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.sales_order_edit_product_dialog);
				DisplayMetrics display_metrics = new DisplayMetrics();
				this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
				WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
				layoutParams.height = (display_metrics.heightPixels * 0);
				layoutParams.width = (display_metrics.widthPixels * 0);
				RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
				double taxRate = this.getDefaultTaxRate();
				String currencySymbol = mApp.getCurrencySymbol();
				TextView productName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
				ImageView productImage = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
				TextView productTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
				TextView productCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
				TableLayout serialnumberTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
				TextView productStock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
				TextView productPricePlusTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
				TableRow rebateRow = (TableRow)dialog.findViewById(R.id.rebate_row);
				TableRow rebateAmountRow = (TableRow)dialog.findViewById(R.id.rebate_amount_row);

				TextView productSku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
				TableRow descRow = (TableRow) dialog.findViewById(R.id.invoice_item_desc_row);
				EditText productDesc = (EditText) dialog.findViewById(R.id.invoice_item_product_desc);

				TableRow priceRow = (TableRow)dialog.findViewById(R.id.sales_order_price_row);
				EditText productPrice = (EditText) dialog.findViewById(R.id.sales_order_add_product_price);
				EditText pplusTax = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
				EditText rebateAmount = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate_amount);
				EditText productQuantity = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);

				// Price visibility here follows CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE, not the
				// CANNOT_VIEW_PRODUCT_PRICE check used by showEditLineItem.
				boolean billingOption  = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

				productQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				pplusTax.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				productImage.setVisibility(View.GONE);

				int precision = mApp.getCurrencyDecimalPrecision();
				if (this.currentInvoiceItem != null) {
					productName.setText(this.currentInvoiceItem.getName());
					if (this.currentInvoiceItem.getCategory() != null && this.currentInvoiceItem.getCategory().length() > 0) {
						productCategory.setText(this.currentInvoiceItem.getCategory());						
					}
					if (this.currentInvoiceItem.getDesc() != null && this.currentInvoiceItem.getDesc().length() > 0) {
						productDesc.setText(this.currentInvoiceItem.getDesc());						
					}
					if (this.currentInvoiceItem.getSku() != null) {
						productSku.setText(this.currentInvoiceItem.getSku());						
					}
					// Tax and price plus tax are computed by the item from the rate chosen in
					// getDefaultTaxRate and formatted with the currency's decimal precision.
					productTax.setText(StringUtil.getFormattedCurrencyString(currencySymbol, this.currentInvoiceItem.getPriceTax(taxRate), precision));
					productPricePlusTax.setText(StringUtil.getFormattedCurrencyString(currencySymbol, this.currentInvoiceItem.getPricePlusTax(taxRate), precision));
					productStock.setText("" + this.currentInvoiceItem.getQuantity());		
					productQuantity.setText("" + this.currentInvoiceItem.getQuantity());

					if (billingOption) {
						priceRow.setVisibility(View.VISIBLE);
						if (mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE)) {
							productPrice.setEnabled(false);					
						} else {
							productPrice.setEnabled(true);
						}
					} else {
						priceRow.setVisibility(View.GONE);
					}


					if (this.currentInvoiceItem.getPrice() > 0) {
						productPrice.setText(StringUtil.getFormattedCurrencyString(currencySymbol, this.currentInvoiceItem.getPrice(), precision));
					}
					// Each rebate field is shown only when the item already has a positive value
					// for it.
					if (this.currentInvoiceItem.getRebatePercent() > 0) {
						rebateRow.setVisibility(View.VISIBLE);
						pplusTax.setText("" + this.currentInvoiceItem.getRebatePercent());
					} else {
						pplusTax.setVisibility(View.GONE);						
					}
					if (this.currentInvoiceItem.getRebate() > 0) {
						rebateAmountRow.setVisibility(View.VISIBLE);
						rebateAmount.setText("" + this.currentInvoiceItem.getRebate());
					} else {
						rebateAmount.setVisibility(View.GONE);						
					}

				}
				Button cancelSalesOrderProduct = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
				final EditText qtyView = productQuantity;
				final EditText rebateView = pplusTax;
				final EditText rebateAmountView = rebateAmount;
				final EditText priceView = productPrice;
				Button addSalesOrderProduct = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
				addSalesOrderProduct.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ParcelableInvoiceItem ii = currentInvoiceItem;
						ii.setQuantity(StringUtil.getDoubleValue(qtyView.getText().toString(), 0));
						double rebatePercent = StringUtil.getDoubleValue(rebateView.getText().toString(), 0);
						double rebateValue = StringUtil.getDoubleValue(rebateAmountView.getText().toString(), 0);
						ii.setRebatePercent(rebatePercent);
						ii.setRebate(rebateValue);
						ii.setPrice(StringUtil.getDoubleValue(priceView.getText().toString(), 0));
						ii.setDesc(productDesc.getText().toString());
						// New items are appended only when getNoProductCatalogId() is positive,
						// the same rule as in the inline editor.
						if (ii.getInvoiceItemId() <= 0 && mApp.getNoProductCatalogId() > 0) {
							Log.e("MobiDebug"," new item qty " + ii.getQuantity() + " " + ii.getProductId());
							invoice.getInvoiceItemList().add(ii);							
						}
						saveInvoice(false);
					}
				});

				cancelSalesOrderProduct.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// queryResult holds the last product-search or billing reply stored by the
						// query callback, and this replays it.
						updateFields(queryResult);
					}
				});

				// Cancelling this dialog, for example with back, ends the whole activity, not just
				// the dialog.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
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
	 * Rebuilds the invoice panel from invoice: header, item rows, totals, discount and markup
	 * rows, the tax edit control, footer buttons, the action menu and default forms, then scrolls
	 * to the bottom. Views are looked up again on each call, so it can run after showEditLineItem
	 * has hidden the panel. A true invokePay opens the payment dialog at the end, only when an
	 * invoice is held.
	 */
	public void updateFields(boolean invokePay) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		this.updateTitle(this.getResources().getString(R.string.invoice_short_title));
		this.invoiceViewLayout.setVisibility(View.VISIBLE);
		this.editLineItemLayout.setVisibility(View.GONE);
		this.invoiceTable = (TableLayout) this.findViewById(R.id.invoice_view_table);
		this.invoiceViewCostTable = (TableLayout) this.findViewById(R.id.invoice_view_cost_table);
		this.invoiceIdText = (TextView) this.findViewById(R.id.invoice_view_id);
		this.invoiceStatusText = (TextView) this.findViewById(R.id.invoice_view_status);
		this.invoiceDateText = (TextView) this.findViewById(R.id.invoice_view_invoice_date);
		this.taxText = (TextView) this.findViewById(R.id.invoice_view_tax);
		this.customerText = (TextView) this.findViewById(R.id.invoice_view_customer);
		this.totalAmount = (TextView) this.findViewById(R.id.invoice_view_total);
		this.balanceAmountText = (TextView) this.findViewById(R.id.invoice_view_balance);
		this.costAmountText = (TextView) this.findViewById(R.id.invoice_view_cost);

		this.parentScroll = (ScrollView) findViewById(R.id.parent_scroll);

		this.addressRow = (TableRow) findViewById(R.id.invoice_view_address_row);
		this.addressText = (TextView) findViewById(R.id.invoice_view_address);
		this.noteText = (TextView) this.findViewById(R.id.invoice_note);
		this.noteTable = (TableLayout) this.findViewById(R.id.invoice_notes_table);
		this.invoiceDiscountTable = (TableLayout) this.findViewById(R.id.invoice_discount_table);
		this.invoiceMarkupTable = (TableLayout) this.findViewById(R.id.invoice_markup_table);
		this.editTax = (ImageView) this.findViewById(R.id.invoice_edit_tax);
		this.totalRow = (TableRow) this.findViewById(R.id.invoice_view_total_row);
		this.balanceRow = (TableRow) this.findViewById(R.id.invoice_view_balance_row);
		this.taxRow = (TableRow) this.findViewById(R.id.invoice_view_tax_row);
		if (invoice != null) {
			if (invoice.getInvoiceId() > 0) {
				// Unsaved invoices keep the plain title; saved ones add their id, for example
				// "Invoice 42".
				this.updateTitle(title + " " + invoice.getInvoiceId());
			}
			StringBuilder sb = new StringBuilder();
			if (invoice.getInvoiceId() > 0) {
				sb.append(invoice.getInvoiceId());
			}
			this.invoiceIdText.setText(sb.toString());

			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
			currencySymbol = mApp.getCurrencySymbol();
			
			// Only status ids 1 to 6 set a label; any other id leaves the earlier text in place.
			if (invoice.getStatusId() > 0 && invoice.getStatusId() <= invoiceStatusStringArray.length) {
				this.invoiceStatusText.setText(getResources().getString(invoiceStatusStringArray[invoice.getStatusId() - 1]));
			}
			if (invoice.getInvoiceDate() > 0) {
				this.invoiceDateText.setText(SimpleDateUtil.formatShortDate(this, invoice.getInvoiceDate()));
			}


			this.itemListLayout = (LinearLayout) findViewById(R.id.invoice_view_item_list_layout);
			// Old rows are cleared first so repeated redraws do not stack up.
			itemListLayout.removeAllViews();
			// Two independent switches: billingOption shows prices and totals, viewCost shows the
			// cost table and cost columns.
			boolean billingOption = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, this.serviceConnectionWorkOrder);
			boolean viewCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, this.serviceConnectionWorkOrder);

			InvoiceViewItemListViewUtil.createInvoiceItemHeaderView(this.getApplicationContext(), this.itemListLayout, billingOption);

			int precision = application.getCurrencyDecimalPrecision();
			if (billingOption) {
				invoiceTable.setVisibility(View.VISIBLE);
			} else {
				invoiceTable.setVisibility(View.GONE);
			}
			if (viewCost) {
				invoiceViewCostTable.setVisibility(View.VISIBLE);
			} else {
				invoiceViewCostTable.setVisibility(View.GONE);
			}

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			List<ParcelableInvoiceItem> items = invoice.getInvoiceItemList();
			if (items != null && items.size() > 0) {
				View.OnClickListener onClickListener = null;
				// Rows are clickable only with EDIT_INVOICE_ITEM and a status of 1 or less. The
				// listener reads the index text in the row's invoice_view_item_index view and
				// walks the list to that position.
				if (application.hasAccessTo(ActionTypeBO.EDIT_INVOICE_ITEM, serviceConnectionWorkOrder) && invoice.getStatusId() <= 1) {
					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int clickedIndex = 0;
							TextView iId = (TextView) v.findViewById(R.id.invoice_view_item_index);
							if (iId != null) {
								// A missing or unparsable index selects item 0.
								clickedIndex = StringUtil.getIntValue(iId.getText().toString(), 0);
							}
							int i = 0;
							for (ParcelableInvoiceItem item : invoice.getInvoiceItemList()) {
								if (i == clickedIndex) {
									currentInvoiceItem = item;
									break;
								} else {
									i++;
								}
							}
							showSalesItemMenuDialog();
						}

					};
				}
				InvoiceViewItemListViewUtil.createNewInvoiceItemListView(items, itemListLayout, this, onClickListener, currencySymbol, viewCost, billingOption, precision);
			}


			// The same rate feeds every total, discount and markup figure below, so all of them
			// follow one priority order.
			double taxRate = this.getDefaultTaxRate();
			this.addressRow.setVisibility(View.GONE);

			// A work order's customer name takes priority over the name stored on the invoice; an
			// empty invoice name leaves the field untouched.
			if (this.workOrder != null) {
				customerText.setText(workOrder.getCustomerName());
			} else {
				if (invoice.getCustomerName() != null && !invoice.getCustomerName().isEmpty()) {
					customerText.setText(invoice.getCustomerName());					
				}
			}
			// These figures are computed from items, discounts, markups and taxRate. The checkout
			// and Pay buttons test the stored getTotalAmount and getBalance instead.
			this.taxText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getTaxCalc(taxRate), precision));
			this.totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getTotalCalc(taxRate), precision));
			this.balanceAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getBalanceCalc(taxRate), precision));
			this.costAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getCostCalc(), precision));

			if (billingOption) {
				totalRow.setVisibility(View.VISIBLE);
				taxRow.setVisibility(View.VISIBLE);
				balanceRow.setVisibility(View.VISIBLE);				
			} else {
				totalRow.setVisibility(View.GONE);
				taxRow.setVisibility(View.GONE);
				balanceRow.setVisibility(View.GONE);				
			}


			// Notes are not listed on this screen; the table is hidden on every redraw.
			this.noteTable.setVisibility(View.GONE);

			// The discount table appears only when the client has discounts set up. It then lists
			// the invoice's own discounts, and tapping a row opens the delete dialog for it.
			Vector discounts = application.getClientDiscountList();

			if (discounts != null && discounts.size() > 0) {
				this.invoiceDiscountTable.setVisibility(View.VISIBLE);
				invoiceDiscountTable.removeAllViews();					

				List<ParcelableInvoiceDiscount> invDiscounts = invoice.getDiscountList();
				if (invDiscounts != null) {

					for (final ParcelableInvoiceDiscount discDto : invDiscounts) {
						TableRow productRow = new TableRow(this);
						TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						tableLayoutParams.setMargins(1, 1, 4, 1);
						productRow.setWeightSum(1f);
						productRow.setLayoutParams(tableLayoutParams);

						TextView product = new TextView(this);
						product.setGravity(Gravity.LEFT);
						product.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.75f));
						product.setText(discDto.getDiscountName());
						// Type 1 adds a percent suffix to the name and shows the amount computed
						// by the invoice; other types show the stored value as an amount.
						if (discDto.getDiscountType() == 1) {
							product.append(" " + discDto.getDiscount() + "%");
						}
						productRow.addView(product);

						TextView price = new TextView(this);
						price.setGravity(Gravity.RIGHT);
						price.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f));
						if (discDto.getDiscountType() == 1) {
							price.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getDiscountAmount(discDto, taxRate), precision));						
						} else {
							price.setText(StringUtil.getFormattedCurrencyString(currencySymbol, discDto.getDiscount(), precision));
						}
						productRow.addView(price);
						productRow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentDiscount = discDto;
								showDeleteDiscountMenuDialog();	
							}
						});
						invoiceDiscountTable.addView(productRow);
					}
				}
			} else {
				this.invoiceDiscountTable.setVisibility(View.GONE);				
			}

			// Markups follow the same rules as discounts: visible only when the client has
			// markups, type 1 as a percent, and a tap opens the delete dialog.
			Vector markups = application.getClientMarkupList();

			if (markups != null && markups.size() > 0) {
				this.invoiceMarkupTable.setVisibility(View.VISIBLE);
				invoiceMarkupTable.removeAllViews();

				List<ParcelableInvoiceMarkup> invMarkups = invoice.getMarkupList();
				if (invMarkups != null) {

					for (final ParcelableInvoiceMarkup m : invMarkups) {
						TableRow productRow = new TableRow(this);
						TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						tableLayoutParams.setMargins(1, 1, 4, 1);
						productRow.setWeightSum(1f);
						productRow.setLayoutParams(tableLayoutParams);

						TextView product = new TextView(this);
						product.setGravity(Gravity.LEFT);
						product.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.75f));
						product.setText(m.getMarkupName());

						if (m.getMarkupType() == 1) {
							product.append(" " + m.getMarkup() + "%");
						}
						TextView price = new TextView(this);
						productRow.addView(product);
						price.setGravity(Gravity.RIGHT);
						price.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f));
						if (m.getMarkupType() == 1) {
							price.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getMarkupAmount(m, taxRate), precision));							
						} else {
							price.setText(StringUtil.getFormattedCurrencyString(currencySymbol, m.getMarkup(), precision));
						}
						productRow.addView(price);
						productRow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentMarkup = m;
								showDeleteMarkupMenuDialog();	
							}
						});
						invoiceMarkupTable.addView(productRow);
					}
				}
			} else {
				this.invoiceMarkupTable.setVisibility(View.GONE);				
			}
			
			// Tax can be changed only when a positive rate applies and the application does not
			// use automated sales tax.
			if (taxRate > 0 && !application.isAutomatedSalesTax()) {
				this.editTax.setVisibility(View.VISIBLE);				
				editTax.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTaxDialog();
					}
				});
			} else {
				editTax.setVisibility(View.GONE);
			}
			// Footer and menu are rebuilt on every redraw, because their items depend on status,
			// id, item count and access.
			createButtons();
			createActionMenu();
			updateDefaultForms();

	        // Posted so the scroll runs after layout, once the content height is known.
	        parentScroll.post(new Runnable() {
	            @Override
	            public void run() {
	            	parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
	            }
	        });
	        if (invokePay) {
				this.showPaymentDialog();				
			}
		}
	}
	
	/**
	 * Picks the tax rate; later sources override earlier ones: the application default (negative
	 * values become 0), then a positive customer rate on the work order, then a positive rate
	 * stored on the invoice. For example, a default of 8, a customer rate of 7.5 and an invoice
	 * rate of 0 give 7.5.
	 */
	public double getDefaultTaxRate(){
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		double taxVal = mApp.getDefaultTaxRate();		
		if (taxVal < 0) {
			taxVal = 0;
		}
		if (workOrder != null && workOrder.getCustomer() != null && workOrder.getCustomer().getSalesTax() > 0) {
			taxVal = workOrder.getCustomer().getSalesTax();
		}
		if (invoice != null && invoice.getSalesTaxRate() > 0) {
			taxVal = invoice.getSalesTaxRate();
		}
		return taxVal;
	}

	/**
	 * Sends an edit when the invoice has an id, and an add otherwise. With checkout true, pay
	 * option 3 and ADD_PAYMENT, a positive computed total and balance open the payment dialog
	 * instead, and nothing is sent.
	 */
	private void saveInvoice(boolean checkout) {
		if (checkout) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
			// Reset on each call, so only the current totals decide whether checkout waits for
			// payment.
			this.checkoutAfterPayment = false;
			if (mApp.getWorkOrderInvoiceCheckoutPayOption() == 3 &&
					mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT)) {
				double taxRate = getDefaultTaxRate();
				// Uses the totals computed with the current rate, where the footer Checkout button
				// tests the stored amounts.
				if (this.invoice.getTotalCalc(taxRate) > 0 && this.invoice.getBalanceCalc(taxRate) > 0) {
					this.checkoutAfterPayment = true;
					Toast.makeText(this, getString(R.string.needs_payment_before_checkout), Toast.LENGTH_LONG).show();
					this.showPaymentDialog();
				}
			}
			if (!this.checkoutAfterPayment) {
				if (invoice.getInvoiceId() > 0) {
					editInvoice();
				} else {
					addInvoice();
				}			
			}
		} else {
			if (invoice.getInvoiceId() > 0) {
				editInvoice();
			} else {
				addInvoice();
			}			
		}
	}

	/**
	 * After checkout, opens the first enabled follow-up screen in this order: signature, PDF, new
	 * signature, payment (pay option 2 with access and visible prices), print, email. Each returns
	 * through onActivityResult with a code that later takes back the returned invoice. When none
	 * apply, the screen just redraws.
	 */
	private void checkoutFlow() {			
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		boolean billingOption = true && !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		if (mApp.isWorkOrderSignatureOption()) {
			Intent invoiceSignature = new Intent(this, InvoiceCaptureSignatureActivity.class);
			invoiceSignature.putExtra("invoice", this.invoice);
			if (workOrder != null) {
				this.setWorkOrderIntent(invoiceSignature, workOrder);				
			}
			if (workOrderForms != null) {
				invoiceSignature.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) this.workOrderForms);
			}
			this.startActivityForResult(invoiceSignature, CAPTURE_SIGNATURE);
		} else if (mApp.isShowInvoicePdfOptionAfterCheckout()) {
			Intent invoicePdf = new Intent(this, InvoicePdfActivity.class);
			invoicePdf.putExtra("invoice", this.invoice);
			if (workOrder != null) {
				this.setWorkOrderIntent(invoicePdf, workOrder);				
			}
			invoicePdf.putExtra("invoiceFlowFlag", true);
			this.startActivityForResult(invoicePdf, VIEW_INVOICE_PDF);
		} else if (mApp.isCaptureInvoiceSignatureOptionAfterCheckout()) {
			Intent invoiceSignature = new Intent(this, NewInvoiceCaptureSignatureActivity.class);
			invoiceSignature.putExtra("invoice", this.invoice);
			if (workOrder != null) {
				this.setWorkOrderIntent(invoiceSignature, workOrder);				
			}
			invoiceSignature.putExtra("invoiceFlowFlag", true);
			if (workOrderForms != null) {
				invoiceSignature.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) this.workOrderForms);
			}
			this.startActivityForResult(invoiceSignature, NEW_CAPTURE_SIGNATURE);
		} else if(mApp.getWorkOrderInvoiceCheckoutPayOption() == 2 && 
				mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && 
				billingOption) {
				Intent invoicePay = new Intent(this, InvoicePayActivity.class);
				invoicePay.putExtra("invoice", this.invoice);
				if (workOrder != null) {
					this.setWorkOrderIntent(invoicePay, workOrder);					
				}
				invoicePay.putExtra("invoiceFlowFlag", true);
				this.startActivityForResult(invoicePay, INVOICE_PAY);
		} else if (mApp.isPrintInvoiceOptionAfterCheckout()) {
			// INVOICE_PRINT is positive, so goPrint starts the printer for a result with
			// invoiceFlowFlag set.
			this.goPrint(INVOICE_PRINT);
		} else if (mApp.isSendInvoiceEmailOptionAfterCheckout()) {
			Intent emailInvoice = new Intent(this, EntityEmailActivity.class);
			if (workOrder != null) {
				this.setWorkOrderIntent(emailInvoice, workOrder);				
			}
			String contactEmail = null;
			if (workOrder != null) {
				contactEmail = workOrder.getContactEmail();
			}
			if (contactEmail != null) {
				emailInvoice.putExtra("emailContact", contactEmail);
			}
			emailInvoice.putExtra("invoice", invoice);
			emailInvoice.putExtra("invoiceFlowFlag", true);
			// The email screen uses VIEW_INVOICE_PDF, so its result is handled by the shared
			// branch that takes back a returned invoice.
			this.startActivityForResult(emailInvoice, VIEW_INVOICE_PDF);
		} else {
			this.updateFields(false);
		}
	}
	/**
	 * Places the footer items on six fixed buttons, in a pattern chosen by flen. With 4 items,
	 * slots 1 and 4 are hidden and the items land on 0, 2, 3 and 5. With 1 item, it sits on slot 1
	 * between invisible slots 0 and 2, and slots 3 to 5 are gone. With 3 or fewer items the second
	 * icon row is hidden. With 3 items, and with 5 or 6, items go to slots in order.
	 */
	protected void addButtons(int flen) {
		if (this.footerItems != null) {
			Button good,better,best,button3,button4,button5;
			LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);
			good = (Button) findViewById(R.id.buttonOne);
			better = (Button) findViewById(R.id.buttonTwo);
			best = (Button) findViewById(R.id.buttonThree);
			button3 = (Button) findViewById(R.id.buttonFour);
			button4 = (Button) findViewById(R.id.buttonFive);
			button5 = (Button) findViewById(R.id.buttonSix);

			LinearLayout iconsLayout = (LinearLayout) findViewById(R.id.buttons_icons);
			LinearLayout iconsLayoutSecondRow = (LinearLayout) findViewById(R.id.buttons_icons_second_row);

			Button[] buttonList = new Button[6];
			buttonList[0] = good;
			buttonList[1] = better;
			buttonList[2] = best;
			buttonList[3] = button3;
			buttonList[4] = button4;
			buttonList[5] = button5;

			int i = 0;
			int j = 0;

			// Footer layout depends on the number of footer items
			if (flen > 0) {
				buttons.setVisibility(View.VISIBLE);
				Log.e("MobiDebug", "buttons flen " + flen);
				if (flen == 4) {
					j = 0;
					for (i = 0; i < 6; i++) {
						if (i != 1 && i != 4) {
							Log.e("MobiDebug", "button index " + i);
							FooterItem sui = this.footerItems[j++];
							if (sui != null) {

								String label = sui.getIconText() != null ? sui.getIconText() : this.getResources().getString(sui.getIconTextId());
								buttonList[i].setVisibility(View.VISIBLE);
								buttonList[i].setText(label);
								buttonList[i].setOnClickListener(sui.getOnClickListener());
								buttonList[j].setEnabled(!sui.isDisabled());
							}

						} else {
							Log.e("MobiDebug", "button index setting to gone" + i);
							buttonList[i].setVisibility(View.GONE);
						}
					}
				} else if (flen <= 3){
					iconsLayoutSecondRow.setVisibility(View.GONE);
					if (flen == 1) {
						j = 0;
						for (i = 0; i < 6; i++) {
							if (i > 2) {
								Log.e("MobiDebug", "button index setting to gone" + i);
								buttonList[i].setVisibility(View.GONE);								
							} else if (i == 1) {
								Log.e("MobiDebug", "button index " + i);
								FooterItem sui = this.footerItems[j++];
								if (sui != null) {

									String label = sui.getIconText() != null ? sui.getIconText() : this.getResources().getString(sui.getIconTextId());
									buttonList[i].setVisibility(View.VISIBLE);
									buttonList[i].setText(label);
									buttonList[i].setOnClickListener(sui.getOnClickListener());
								}
							} else {
								// INVISIBLE keeps the space, so the single button stays centred
								// between the two empty slots.
								buttonList[i].setVisibility(View.INVISIBLE);																
							}
						}						
					} else if (flen == 2){
						j = 0;
						for (i = 0; i < 6; i++) {
							if (i == 1 || i > 3) {
								Log.e("MobiDebug", "button index setting to gone" + i);
								buttonList[i].setVisibility(View.GONE);
							} else {
								Log.e("MobiDebug", "button index " + i);
								FooterItem sui = this.footerItems[j++];
								if (sui != null) {

									String label = sui.getIconText() != null ? sui.getIconText() : this.getResources().getString(sui.getIconTextId());
									buttonList[i].setVisibility(View.VISIBLE);
									buttonList[i].setText(label);
									buttonList[i].setOnClickListener(sui.getOnClickListener());
									buttonList[j].setEnabled(!sui.isDisabled());
								}
							}
						}						
					}
					else {
						j = 0;
						for (FooterItem sui : this.footerItems) {
							if (sui != null) {
								Log.e("MobiDebug", "button index " + j);
								String label = sui.getIconText() != null ? sui.getIconText() : this.getResources().getString(sui.getIconTextId());
								buttonList[j].setVisibility(View.VISIBLE);
								buttonList[j].setText(label);
								buttonList[j].setOnClickListener(sui.getOnClickListener());
								buttonList[j].setEnabled(!sui.isDisabled());
							} else {
								// Null footer entries hide their slot, so with 3 items slots 3 to
								// 5 disappear.
								buttonList[j].setVisibility(View.GONE);								
							}
							j++;
						}
					}
				}
				else {
					j = 0;
					for (FooterItem sui : this.footerItems) {
						if (sui != null) {
							String label = sui.getIconText() != null ? sui.getIconText() : this.getResources().getString(sui.getIconTextId());
							buttonList[j].setText(label);
							buttonList[j].setOnClickListener(sui.getOnClickListener());
						}
						j++;
					}
					for (i = j; i < 6; i++) {
						buttonList[j].setVisibility(View.GONE);						
					}

				}
			}
		}
	}

	/**
	 * Sends the whole invoice with workOrderId; the reply replaces invoice and redraws.
	 */
	private void addInvoice() {
		BaseAsyncTask createInvoiceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE);
		requestDto.addAttribute("workOrderId", workOrderId);
		requestDto.addAttribute("invoice", this.invoice);
		createInvoiceTask.execute(requestDto);
	}

	/**
	 * Same request as addInvoice, but as an edit of a saved invoice; the reply also replaces
	 * invoice and redraws.
	 */
	private void editInvoice() {
		BaseAsyncTask createInvoiceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_INVOICE);
		requestDto.addAttribute("workOrderId", workOrderId);
		requestDto.addAttribute("invoice", this.invoice);
		createInvoiceTask.execute(requestDto);
	}

	/**
	 * Sends the invoice for the before-checkout step. The reply runs checkoutFlow when the
	 * returned status is positive, and redraws in any case.
	 */
	private void beforecheckoutInvoice() {
		BaseAsyncTask beforeCheckoutInvoiceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_BEFORE_CHECKOUT_INVOICE);
		requestDto.addAttribute("workOrderId", workOrderId);
		requestDto.addAttribute("invoice", this.invoice);
		beforeCheckoutInvoiceTask.execute(requestDto);
	}

	/**
	 * Sets status 6 on the local invoice before sending it. The reply replaces the invoice and
	 * starts checkoutFlow.
	 */
	private void checkoutInvoice() {
		BaseAsyncTask checkoutInvoiceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHECKOUT_INVOICE);
		requestDto.addAttribute("workOrderId", workOrderId);
		invoice.setStatusId(6);
		requestDto.addAttribute("invoice", this.invoice);
		checkoutInvoiceTask.execute(requestDto);
	}

	/**
	 * The customer id is added only when the work order has a customer; the token reply opens the
	 * card screen.
	 */
	private void getBrainTreeClientToken() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
		if (workOrder != null && workOrder.getCustomer() != null) {
			requestDto.addAttribute("customerId", workOrder.getCustomer().getCustomerId());			
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(requestDto);					
	}


	/**
	 * Builds the footer items by mode and status, then passes their count to addButtons. In the
	 * no-catalog or SIMPLE mode, open invoices get Add and, once saved or not empty, More; later
	 * statuses get Back and More. Otherwise, open invoices get add-product and add-service buttons
	 * with ADD_INVOICE_ITEM, plus More Options and Checkout with EDIT_INVOICE. Saved invoices with
	 * a later status get More, PDF, Back and Pay, each as access allows.
	 */
	@Override
	public void createButtons() {
		this.footerItems = new FooterItem[6];
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		String partnerLabel = mApp.getDevicePrivateLabel();
		// Here billingOption is true when prices are hidden, the reverse of its meaning in
		// updateFields; canViewPrice is its negation.
		boolean billingOption  = true && mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,  serviceConnectionWorkOrder);
		boolean canViewPrice = true && !billingOption;
		int flen = 0;

		if (this.invoice != null) {
			if (mApp.getNoProductCatalogId() > 0 || mApp.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.SIMPLE.getId()) {
				if (this.invoice.getStatusId() < 2) {
					if (mApp.getNoProductCatalogId() > 0) {
						// Creates a generic non-inventory part on the no-catalog product id and
						// opens it in the inline editor instead of a picker.
						this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", 0, this.getResources().getString(R.string.add), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ParcelableInvoiceItem ii = new ParcelableInvoiceItem();
								ii.setGenericPart(true);
								ii.setNonInventory(true);
								ii.setConvertToAsset(false);
								ii.setProductId(mApp.getNoProductCatalogId());
								ii.setProductType(1);
								currentInvoiceItem = ii;
								showEditLineItem();
							}
						});				
					} else {
						this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", 0, this.getResources().getString(R.string.add), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(InvoiceViewActivity.this, AddPartsServicesEventActivity.class);
								intent.putExtra("invoice", invoice);
								if (workOrder != null) {
									setWorkOrderIntent(intent, workOrder);
								}
								intent.putExtra("productTypeId", 1);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
							}
						});				
					}
					flen++;
					// More appears only once the invoice is saved or has at least one item.
					if (this.invoice.getInvoiceId() > 0 || (this.invoice.getInvoiceItemList() != null && this.invoice.getInvoiceItemList().size() > 0) ) {
						this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", R.string.icon_text_more, this.getResources().getString(R.string.icon_text_more),  new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showMoreOptionsDialog();				
							}
						});
						flen++;
					}
				} else {
					this.footerItems[flen] = new FooterItem(this.getDrawableId("back", R.drawable.add_tbg),"back", R.string.icon_text_back, this.getResources().getString(R.string.icon_text_back),  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishThis();
						}
					}); 
					flen++;
					
					this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", R.string.icon_text_more, this.getResources().getString(R.string.icon_text_more),  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMoreOptionsDialog();				
						}
					});
					flen++;
					
				}
				
				
			} else {
				if (this.invoice.getStatusId() <= 1) {
					if (mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE_ITEM, serviceConnectionWorkOrder)) {
						final int textLabelProductId = this.getStringId("icon_text_add_product", R.string.icon_text_add_products, partnerLabel);
						final int textLabelServicesId = this.getStringId("icon_text_add_services", R.string.icon_text_add_services, partnerLabel);
						this.getStringId("icon_text_add_materials", R.string.icon_text_add_materials, partnerLabel);

						String productCustomText = null;
						if (this.productSingularName != null && !this.productSingularName.isEmpty()) {
							productCustomText = this.getResources().getString(R.string.add) + " " + productSingularName;
						}
						
						
						if (invoice.getStatusId() < 2) {
							// Client ids above 13000 use the parts and services screens with a
							// productTypeId extra; others use AddInvoiceItemProductActivity with a
							// productType extra. Type 1 is for products and type 3 for services.
							if (mApp.getClientId() > 13000) {
								this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", textLabelProductId,productCustomText, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(InvoiceViewActivity.this, AddPartsServicesEventActivity.class);
										intent.putExtra("invoice", invoice);
										if (workOrder != null) {
											setWorkOrderIntent(intent, workOrder);					
										}
										intent.putExtra("productTypeId", 1);
										startActivityForResult(intent, PRODUCT_REQUESTCODE);
									}
								});				
								
								flen++;
								this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),textLabelServicesId, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(InvoiceViewActivity.this, AddPartsServicesNoTabsEventActivity.class);
										intent.putExtra("invoice", invoice);
										if (workOrder != null) {
											setWorkOrderIntent(intent, workOrder);				
										}
										intent.putExtra("productTypeId", 3);
										startActivityForResult(intent, PRODUCT_REQUESTCODE);
									}
								});														
							} else {
								this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", textLabelProductId,productCustomText, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(InvoiceViewActivity.this, AddInvoiceItemProductActivity.class);
										intent.putExtra("invoice", invoice);
										if (workOrder != null) {
											setWorkOrderIntent(intent, workOrder);					
										}
										intent.putExtra("productType", 1);
										startActivityForResult(intent, PRODUCT_REQUESTCODE);
									}
								});				
								
								flen++;
								this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),textLabelServicesId, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(InvoiceViewActivity.this, AddInvoiceItemProductActivity.class);
										intent.putExtra("invoice", invoice);
										if (workOrder != null) {
											setWorkOrderIntent(intent, workOrder);				
										}
										intent.putExtra("productType", 3);
										startActivityForResult(intent, PRODUCT_REQUESTCODE);
									}
								});										
							}
							flen++;
						}


					}					
					if (mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {

						this.footerItems[flen] = new FooterItem(this.getDrawableId("save", R.drawable.save_tbg),R.string.icon_text_more_options, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showMoreOptionsDialog();				
							}
						});
						flen++;


						this.footerItems[flen] = new FooterItem(this.getDrawableId("save", R.drawable.save_tbg),R.string.icon_text_checkout, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With checkout pay option 3, payment access, visible prices and
								// an unpaid stored total and balance, checkout waits behind the
								// payment dialog. checkoutAfterPayment is re-evaluated on
								// every tap.
								checkoutAfterPayment = false;
								if (mApp.getWorkOrderInvoiceCheckoutPayOption() == 3 && mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && canViewPrice) {
									if (invoice.getTotalAmount() > 0 && invoice.getBalance() > 0) {
										checkoutAfterPayment = true;
										showPaymentDialog();
									}
								}
								if (!checkoutAfterPayment) {
									// Checkout needs at least one item; an empty invoice gets a
									// toast instead.
									if(invoice.getInvoiceItemList() != null && invoice.getInvoiceItemList().size() > 0) {
										checkoutConfirmation();
									} else {
										Toast.makeText(InvoiceViewActivity.this, InvoiceViewActivity.this.getString(R.string.cannot_checkout_before), Toast.LENGTH_SHORT).show();
									}

								}
							}
						});
						flen++;
					}

				} else {
					// For an invoice past status 1, with pay option 3, payment access, visible
					// prices and a positive stored total and balance, building the footer itself
					// sets checkoutAfterPayment and opens the payment dialog, so this happens on
					// each redraw while the balance remains.
					if (mApp.getWorkOrderInvoiceCheckoutPayOption() == 3 && mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && canViewPrice) {
						if (invoice.getTotalAmount() > 0 && invoice.getBalance() > 0) {
							checkoutAfterPayment = true;
							showPaymentDialog();
						}
					}

					if (invoice.getInvoiceId() > 0) {
						this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", R.string.icon_text_more, this.getResources().getString(R.string.icon_text_more),  new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showMoreOptionsDialog();				
							}
						});
						flen++;					
						if (canViewPrice) {
							this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", R.string.icon_text_view_pdf, this.getResources().getString(R.string.icon_text_view_pdf),  new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showWeb();				
								}
							});
							flen++;
						}
						this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", R.string.icon_text_back, this.getResources().getString(R.string.icon_text_back),  new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finishThis();
							}
						});					
						flen++;
						// Pay appears only with payment access, visible prices and a positive
						// stored total.
						if (mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT, serviceConnectionWorkOrder) && canViewPrice && this.invoice.getTotalAmount() > 0) {
							this.footerItems[flen] = new FooterItem(this.getDrawableId("add", R.drawable.add_tbg),"add", R.string.icon_text_pay, this.getResources().getString(R.string.icon_text_pay),  new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showPaymentDialog();				
								}
							});	
							flen++;
						}
					}
				}
			}
		}
		addButtons(flen);
	}
	
	/**
	 * Returns RESULT_OK and finishes. With a work order and a saved invoice, the work order's
	 * invoice list is replaced by this invoice alone and added to the result. A work order whose
	 * invoice list is empty but not null gets no extra.
	 */
	public void finishThis() {
		Intent intent = new Intent();
		this.setResult(Activity.RESULT_OK, intent);
		if (workOrder != null) {
			if (workOrder.getInvoiceList() == null || workOrder.getInvoiceList().size() > 0) {
				if (invoice != null && invoice.getInvoiceId() > 0) {
					List<ParcelableInvoice> invoiceList = new ArrayList<ParcelableInvoice>();
					invoiceList.add(invoice);
					workOrder.setInvoiceList(invoiceList);
					intent.putExtra("workOrder", workOrder);
				}
			}		
		}
		this.finish();
	}

	/**
	 * Asks before checkout. The Yes label is on the negative button and runs checkoutInvoice; No,
	 * on the positive button, reloads a saved invoice.
	 */
	public void checkoutConfirmation() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		this.getDefaultTaxRate();
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_checkout).setMessage(R.string.confirm_checkout_invoice_message)
		.setNegativeButton(R.string.general_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				checkoutInvoice();
			}
		}).setPositiveButton(R.string.general_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (invoice.getInvoiceId() > 0) {
					getInvoice(invoice.getInvoiceId());
				}
			}
		}).show();
	}

	/**
	 * Fills up to 13 menu items by access, client id and plan, then lets the superclass show them.
	 * Edit and edit-comments need EDIT_INVOICE. Note, PDF, signature, pay, refresh and discard are
	 * offered only for client ids below 13000. Print needs the ADVANCED or LEGACY plan.
	 */
	@Override
	public void createActionMenu() {
		this.actionMenuItems = new ActionMenuItem[13];
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		mApp.getDevicePrivateLabel();
		boolean billingOption = true && mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,  serviceConnectionWorkOrder);
		boolean canViewPrice = true && !billingOption;
		int menuIndex = 0;

		if (this.invoice != null) {
			if (mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {
				// Both edit screens use EDIT_REQUESTCODE, whose result takes back the returned
				// invoice.
				this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(),R.string.icon_text_edit, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvoiceViewActivity.this,EditInvoiceActivity.class);
						intent.putExtra("invoice", invoice);
						intent.putExtra("workOrderId", workOrderId);
						if (workOrderForms != null) {
							intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) workOrderForms);
						}
						startActivityForResult(intent, EDIT_REQUESTCODE);
					}
				});
				menuIndex++;				
			}
			if (mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {
				this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("edit", R.drawable.edit_tbg), PrivateLabelConstantsBO.EDIT.getName(),R.string.icon_text_edit_comments, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvoiceViewActivity.this,EditInvoiceCommentsActivity.class);
						intent.putExtra("invoice", invoice);
						intent.putExtra("workOrderId", workOrderId);

						startActivityForResult(intent, EDIT_REQUESTCODE);
					}
				});
				menuIndex++;				
			}
			if (mApp.getClientId() < 13000) {
				if (mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE, serviceConnectionWorkOrder)) {

					this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add_tbg),PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InvoiceViewActivity.this.showDialog(INVOICE_NOTE_DIALOG_ID);
						}
					});
					menuIndex++;
				}

				// The PDF entry needs a saved invoice and visible prices.
				if (invoice.getInvoiceId() > 0 && canViewPrice) {
					this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("doc_over", R.drawable.documents_tbg),
							PrivateLabelConstantsBO.DOCUMENTS.getName() , R.string.icon_text_pdf, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showWeb();		
						}
					});
					menuIndex++;				
				}
			}
			if (mApp.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.ADVANCED.getId() ||
					mApp.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.LEGACY.getId()) {
				this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("nav_print", R.drawable.nav_print_tbg),
						PrivateLabelConstantsBO.PRINT.getName() , R.string.icon_text_print, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goPrint(0);
					}
				});
				menuIndex++;				
			}
			if (invoice.getInvoiceId() > 0) {


				if (canViewPrice && mApp.getClientId() < 13000) {
					this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("doc_over", R.drawable.image_tbg), PrivateLabelConstantsBO.DOCUMENTS.getName(),R.string.icon_text_signature, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent invoiceSignature = new Intent(InvoiceViewActivity.this, InvoiceCaptureSignatureActivity.class);
							invoiceSignature.putExtra("invoice", invoice);
							setWorkOrderIntent(invoiceSignature, workOrder);
							if (workOrderForms != null) {
								invoiceSignature.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) workOrderForms);
							}
							startActivityForResult(invoiceSignature, CAPTURE_SIGNATURE);		
						}
					});	
					menuIndex++;
				}
				if (mApp.getClientId() < 13000 && mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT, serviceConnectionWorkOrder) && canViewPrice && invoice.getTotalAmount() > 0) {
					this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("invoice", R.drawable.invoice_tbg),PrivateLabelConstantsBO.INVOICE.getName(), R.string.icon_text_pay, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPaymentDialog();			
						}
					});	
					menuIndex++;				
				}
								
			}
			if (mApp.getClientId() < 13000) {
				this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh_tbg),
						PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (invoice != null && invoice.getInvoiceId() > 0) {
							getInvoice(invoice.getInvoiceId());				
						}
					}
				});
				menuIndex++;
				if (mApp.hasAccessTo(ActionTypeBO.DELETE_INVOICE, serviceConnectionWorkOrder)) {
					this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("delete", R.drawable.delete_tbg),PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_discard, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Discard sends the delete at once, with no confirmation step.
							deleteInvoice();
						}
					});						
				}
			}
		}
		super.createActionMenu();
	}

	/**
	 * Builds the option rows whose positions MoreDialogButtonClickHandler decodes. Discount and
	 * markup rows come first, for an open invoice whose client has them. With items, the next rows
	 * are signature, PDF, checkout (open invoices only) and pay, then the invoice email and SMS
	 * actions or one plain send-email row. Without items the rows are add-product and
	 * add-services. Positions here must stay in step with the handler.
	 */
	protected void showMoreOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.more_options));
		ArrayAdapter<AdapterItem> optionsArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		optionsArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		int index = 0;

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		if (this.invoice != null && invoice.getStatusId() <= 1) {
			Vector discounts = mApp.getClientDiscountList();
			if (discounts != null && discounts.size() > 0) {
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_add_discount)));
				index++;
			}				
			Vector markups = mApp.getClientMarkupList();
			if (markups != null && markups.size() > 0) {
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_add_markup)));
				index++;				
			}
		}
		if (this.invoice != null && this.invoice.getInvoiceItemList() != null && this.invoice.getInvoiceItemList().size() > 0) {

			if (invoice.getStatusId() <= 1) {
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_add_signature)));
				index++;
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_view_pdf_full)));
				index++;				
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_checkout)));
				index++;				

				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_add_pay)));
				index++;				
			} else {
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_add_signature)));
				index++;
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_view_pdf_full)));
				index++;				
				optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_add_pay)));
				index++;				
				
			}
            
            boolean emailExists = false;
            Vector entityActions = mApp.getEntityActionList();            
            if (entityActions != null) {
            	// Rebuilt on each opening, so its indices match the action rows added after the
            	// fixed ones.
            	emailEntityActionList = new ArrayList<EntityActionDTO>();
                for (int i = 0; i < entityActions.size(); i++) {
                	EntityActionDTO ea = (EntityActionDTO) entityActions.get(i);
                    if (ea.getEntityTypeId() == RalmeToEntityType.INVOICE.getId() && (ea.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId() ||
                    		ea.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId())) {
                    	emailExists = true;
                    	optionsArrayAdapter.add(new AdapterItem(index++, ea.getName()));
                    	emailEntityActionList.add(ea);
                    }
                }        	
            }
            
            // With no matching entity action, one plain send-email row is offered; the handler
            // finds no action at its offset and opens the generic email screen.
            if (!emailExists) {
            	optionsArrayAdapter.add(new AdapterItem(index, this.getResources().getString(R.string.icon_text_send_email)));
            	index++;
            }            
		} else {
			String productCustomText = null;
			if (this.productSingularName != null && !this.productSingularName.isEmpty()) {
				productCustomText = this.getResources().getString(R.string.add) + " " + productSingularName;
			}
			final String productServicesText = this.getResources().getString(R.string.icon_text_add_services);

			// productCustomText stays null when no singular product name is set.
			optionsArrayAdapter.add(new AdapterItem(index, productCustomText));
			index++;
			optionsArrayAdapter.add(new AdapterItem(index, productServicesText));
		}

		builder.setAdapter(optionsArrayAdapter, new MoreDialogButtonClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new MoreDialogButtonClickHandler())
		.create();
		builder.show();
	}

	/**
	 * Turns the clicked row back into an action by counting the leading discount and markup rows
	 * again. For example, for an open invoice with items and both lists present: 0 discount, 1
	 * markup, 2 signature, 3 PDF, 4 checkout, 5 pay, and 6 onward for email or SMS with emailIndex
	 * = clicked - 6. The Cancel button passes a negative value, so nothing runs.
	 */
	private class MoreDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public MoreDialogButtonClickHandler() {}

		public void onClick(DialogInterface dialog, int clicked) {
			boolean forward = false;
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) InvoiceViewActivity.this.getApplication();
			int actionCode= 0;
			int discountIndex = 0;
			int emailIndex = 0;
			int markupIndex = 0;
			int clickedIndex = 0;
			InvoiceViewActivity.this.getDefaultTaxRate();
			// Option positions follow the order built in showMoreOptionsDialog
			if (clicked >= 0) {
				if (InvoiceViewActivity.this.invoice != null && invoice.getStatusId() <= 1) {
					Vector discounts = mApp.getClientDiscountList();
					if (discounts != null && discounts.size() > 0) {
						discountIndex++;
						if (clicked == 0) {
							InvoiceViewActivity.this.showDiscountDialog();
						}
					}				
					Vector markups = mApp.getClientMarkupList();
					if (markups != null && markups.size() > 0) {
						markupIndex++;
						if (discountIndex == clicked) {
							InvoiceViewActivity.this.showMarkupDialog();
						}
					}
				}
				if (InvoiceViewActivity.this.invoice != null && InvoiceViewActivity.this.invoice.getInvoiceItemList() != null && InvoiceViewActivity.this.invoice.getInvoiceItemList().size() > 0) {

					if (invoice.getStatusId() <= 1) {
						if (clicked  == markupIndex + discountIndex) {
							actionCode = 1;
						} else if (clicked == markupIndex + discountIndex + 1) {
							actionCode = 4;
						} else if (clicked == markupIndex + discountIndex + 2){
							actionCode = 8;
							
						}  else if (clicked == markupIndex + discountIndex + 3){
							actionCode = 5;
						} else {
							if (clicked  >=  markupIndex + discountIndex + 4) {
								actionCode = 7;
								emailIndex = clicked - (markupIndex + discountIndex + 4);
							}
						}
					} else {
						// For later statuses there is no checkout row, so pay moves up one row and
						// the action rows start one row earlier.
						if (clicked  == markupIndex + discountIndex) {
							actionCode = 1;
						} else if (clicked == markupIndex + discountIndex + 1) {
							actionCode = 4;
						} else if (clicked == markupIndex + discountIndex + 2){
							actionCode = 5;
						} else {
							if (clicked  >=  markupIndex + discountIndex + 3) {
								actionCode = 7;
								emailIndex = clicked - (markupIndex + discountIndex + 3);
							}
						}						
					}
					clickedIndex = markupIndex + discountIndex + 1;
					Log.e("MobiDebug", "clicked " + clicked + " clickedIndex " + clickedIndex);
					
					if (actionCode == 1) {
						// The signature screen gets invoiceFlowFlag false here, unlike the
						// after-checkout call.
						Intent invoiceSignature = new Intent(InvoiceViewActivity.this, NewInvoiceCaptureSignatureActivity.class);
						invoiceSignature.putExtra("invoice", InvoiceViewActivity.this.invoice);
						if (workOrder != null) {
							InvoiceViewActivity.this.setWorkOrderIntent(invoiceSignature, workOrder);							
						}
						invoiceSignature.putExtra("invoiceFlowFlag", forward);
						if (workOrderForms != null) {
							invoiceSignature.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) InvoiceViewActivity.this.workOrderForms);
						}
						InvoiceViewActivity.this.startActivityForResult(invoiceSignature, NEW_CAPTURE_SIGNATURE);				
					} else if (actionCode == 8) {
						InvoiceViewActivity.this.checkoutConfirmation();
					} else if (actionCode == 7) {
						if (emailIndex >= 0) {
							String contactInfo = null;
							Log.e("MobiDebug","emailIndex clicked clickedIndex " + emailIndex + " ," + clicked + "," + clickedIndex);
							// Falls back to the generic email screen when no entity action matches
							// the offset, which is the case for the plain send-email row.
							if (emailEntityActionList == null || emailEntityActionList.isEmpty() || emailEntityActionList.size() <= emailIndex) {	
								Intent emailInvoice = new Intent(InvoiceViewActivity.this, EntityEmailActivity.class);
								if (workOrder != null) {
									contactInfo = workOrder.getContactEmail();
								}
								if (contactInfo != null) {
									emailInvoice.putExtra("emailContact", contactInfo);
								}
								emailInvoice.putExtra("invoice", InvoiceViewActivity.this.invoice);
								InvoiceViewActivity.this.setWorkOrderIntent(emailInvoice, workOrder);
								InvoiceViewActivity.this.startActivityForResult(emailInvoice, VIEW_INVOICE_PDF_ONLY);								
							} else {
								Log.e("MobiDebug","emailEntityActionList.size()" + emailEntityActionList.size());
								EntityActionDTO dto = emailEntityActionList.get(emailIndex);
								// The entity action's type decides between EntityEmailActivity
								// with the contact email and EntitySmsActivity with the contact
								// phone; both return through VIEW_INVOICE_PDF_ONLY.
								if (dto.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId()) {
									Intent emailInvoice = new Intent(InvoiceViewActivity.this, EntityEmailActivity.class);
									if (workOrder != null) {
										contactInfo = workOrder.getContactEmail();
									}
									if (contactInfo != null) {
										emailInvoice.putExtra("emailContact", contactInfo);
									}
									emailInvoice.putExtra("invoice", InvoiceViewActivity.this.invoice);
									emailInvoice.putExtra("estimateFlowFlag", forward);
									if (dto != null) {
										emailInvoice.putExtra("entityAction", new ParcelableEntityAction(dto));
									}
									startActivityForResult(emailInvoice, VIEW_INVOICE_PDF_ONLY);
								} else if (dto.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId()) {
									Intent smsInvoice = new Intent(InvoiceViewActivity.this, EntitySmsActivity.class);
									smsInvoice.putExtra("invoice", InvoiceViewActivity.this.invoice);
									if (workOrder != null) {
										contactInfo = workOrder.getContactPhone();
									}
									if (contactInfo != null) {
										smsInvoice.putExtra("phoneContact", contactInfo);
									}
									smsInvoice.putExtra("estimateFlowFlag", forward);
									if (dto != null) {
										smsInvoice.putExtra("entityAction", new ParcelableEntityAction(dto));
									}
									startActivityForResult(smsInvoice, VIEW_INVOICE_PDF_ONLY);																	
								}
							}

						}
					} else if (actionCode == 4) {
						InvoiceViewActivity.this.showWeb();
					} else if (actionCode == 5) {
						InvoiceViewActivity.this.showPaymentDialog();
					} else if (actionCode == 6) {
						InvoiceViewActivity.this.goPrint(0);
					}
				} else {
					// Without items, the rows after the discount and markup rows are add-product,
					// then add-services.
					if (clicked == markupIndex + discountIndex) {
						Intent productSearchIntent = new Intent(InvoiceViewActivity.this, AddPartsServicesEventActivity.class);
						productSearchIntent.putExtra("invoice", InvoiceViewActivity.this.invoice);
						if (workOrder != null) {
							InvoiceViewActivity.this.setWorkOrderIntent(productSearchIntent, workOrder);							
						}
						productSearchIntent.putExtra("productType", 1);
						InvoiceViewActivity.this.startActivityForResult(productSearchIntent, PRODUCT_REQUESTCODE);
					}else if (clicked == markupIndex + discountIndex + 1) {
						Intent productSearchIntent = new Intent(InvoiceViewActivity.this, AddPartsServicesNoTabsEventActivity.class);
						productSearchIntent.putExtra("invoice", InvoiceViewActivity.this.invoice);
						if (workOrder != null) {
							InvoiceViewActivity.this.setWorkOrderIntent(productSearchIntent, workOrder);							
						}
						productSearchIntent.putExtra("productTypeId", 3);
						InvoiceViewActivity.this.startActivityForResult(productSearchIntent, PRODUCT_REQUESTCODE);
					} 				
				}
			}
		}
	}

	/**
	 * Dispatches on the request code. Product picks append items and save. Edit, payment and
	 * follow-up screens hand back an invoice or trigger a reload. Card-payment results become a
	 * payment record sent through addSimplifyCreditCardPayment. Scans fill the part-number field
	 * or start a product search.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.e("MobiDebug","in onActivityResult code " + requestCode +  " resultCode " + resultCode);
		if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				// This branch expects data with RESULT_OK; a cancelled extra set to true discards
				// the result.
				boolean cancelledFlag = intent.getBooleanExtra("cancelled", false);
				Log.e("MobiDebug"," cancelled flag " + cancelledFlag);
				if (!cancelledFlag) {
					// A single picked item is typed 2, appended, drawn, and then saved.
					if (intent.hasExtra("invoiceItem")) {
						ParcelableInvoiceItem ii = (ParcelableInvoiceItem) intent.getParcelableExtra("invoiceItem");
						if (ii != null) {
							ii.setInvoiceItemTypeId(2);
							Log.e("MobiDebug","partNumber " + ii.getPartNumber());
							invoice.getInvoiceItemList().add(ii);
							this.updateFields(false);
							saveInvoice(false);
						}
					} else if (intent.hasExtra("loadEvent")) {
						Log.e("MobiDebug","loadEvent found ");

						ParcelableLoadEvent le = (ParcelableLoadEvent) intent.getParcelableExtra("loadEvent");
						if (le != null && le.getLoadEventItemList() != null) {
							Log.e("MobiDebug","loadEvent item list size " + le.getLoadEventItemList().size());

							for (ParcelableLoadEventItem lei : le.getLoadEventItemList()) {
								// A kit of type 1 expands into its component items, each with its
								// quantity multiplied by the kit quantity; a component of 2 in a
								// kit taken 3 times gives 6. The kit's inventory, rebate and
								// add-to-invoice settings are copied onto each component.
								if (lei.isKit() && lei.getProductKitTypeId() == 1) {
									if (lei.getInvoiceItemList() != null) {
										for (ParcelableInvoiceItem ii : lei.getInvoiceItemList()) {
											ParcelableInvoiceItem newii = ii.createNewInvoiceItem();
											newii.setInventoryStatus(lei.getInventoryStatus());
											newii.setInventorySourceId(lei.getInventorySourceId());
											newii.setInventorySourceTypeId(lei.getInventorySourceType());
											newii.setAddToInvoice(lei.isAddToInvoice());
											newii.setRebate(lei.getRebate());
											newii.setRebatePercent(lei.getRebatePercent());
											newii.setQuantity(ii.getQuantity() * lei.getQty());
											invoice.getInvoiceItemList().add(newii);
										}							
									}
								} else {
									// Any other load item becomes one invoice item built from its
									// product, quantity, price, rebate, serials, part data and
									// inventory source.
									ParcelableInvoiceItem ii = new ParcelableInvoiceItem();
									ii.setProductId(lei.getEntityId());					
									ii.setQuantity(lei.getQty() );
									ii.setDesc(lei.getComments());
									ii.setSerialNumbers(lei.getSerialNumbers());
									ii.setPrice(lei.getPrice());
									ii.setRebate(lei.getRebate());
									ii.setRebatePercent(lei.getRebatePercent());
									ii.setPartNumber(lei.getPartNumber());
									ii.setManufacturer(lei.getManufacturer());
									ii.setConvertToAsset(lei.isConvertToAsset());
									ii.setInventoryStatus(lei.getInventoryStatus());
									ii.setInventorySourceId(lei.getInventorySourceId());
									ii.setInventorySourceTypeId(lei.getInventorySourceType());
									Log.e("MobiDebug"," 1 inventoryStatus is " + lei.getInventoryStatus() + " inventorySourceId " + lei.getInventorySourceId() + " inventorySourceTypeId " + lei.getInventorySourceType());
									// Inventory type 2 marks the item as removed from local
									// inventory.
									if (lei.getInventoryType() == 2) {
										ii.setRemovedFromLocalInventory(1);
									}
									// A kit of type 2 stays one line with item type 3 and product
									// type 4. Otherwise the product's own type is used. The block
									// below repeats the check after copying the product fields, so
									// the kit values are not overwritten.
									if (lei.isKit() && lei.getProductKitTypeId() == 2) {
										ii.setInvoiceItemTypeId(3);	
										ii.setProductType(4);
									} else if (lei.getProduct() != null) {
										ii.setProductType(lei.getProduct().getProductType());
									}
									if (lei.getProduct() != null) {
										ii.setName(lei.getProduct().getName());				
										ii.setTaxable(lei.getProduct().isTaxable());
										ii.setTax(lei.getProduct().getTax());
										ii.setPriceIncludesTax(lei.getProduct().isPriceIncludesTax());
										ii.setCost(lei.getProduct().getCost());
										ii.setProductType(lei.getProduct().getProductType());
										if (lei.isKit() && lei.getProductKitTypeId() == 2) {
											ii.setInvoiceItemTypeId(3);	
											ii.setProductType(4);
										} else if (lei.getProduct().getProductType() == 1) {
											ii.setInvoiceItemTypeId(2);											
										} else {
											ii.setInvoiceItemTypeId(1);					
										}
									}
									invoice.getInvoiceItemList().add(ii);
								}

							}
							// One save after all items are appended; an empty load list saves
							// nothing.
							if (le.getLoadEventItemList().size() > 0) {
								saveInvoice(false);							
							}
						}
					}	
				} 
			}

		} else if (requestCode == EDIT_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent.hasExtra("invoice")) {
					this.invoice = (ParcelableInvoice) intent.getParcelableExtra("invoice");
					this.updateFields(false);
				}
			}
		} else if (requestCode == SCAN_PART_NUMBER) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its text in SCAN_RESULT; blank results leave the part-number
				// field unchanged.
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null && contents.trim().length() > 0) {
					this.scanPartNumber.setText(contents);
				}
			}
		} else if (requestCode == PAY_INVOICE) {
			// A returned invoice is used directly, otherwise the invoice is reloaded. Either way
			// the payment hold is cleared, so the next Checkout tap checks the balance again.
			if (resultCode == Activity.RESULT_OK) {
				if (intent.hasExtra("invoice")) {
					this.invoice = (ParcelableInvoice) intent.getParcelableExtra("invoice");
					this.updateFields(false);
				} else {
					this.getInvoice(invoice.getInvoiceId());
				}
				this.checkoutAfterPayment = false;
			}
		} else if (requestCode == CAPTURE_SIGNATURE) {
			// Stores a positive parsed signature id and the returned path on the local invoice,
			// then opens the PDF screen.
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					if (intent.hasExtra("SIGNATURE_RESULT")) {
						String signatureId = intent.getStringExtra("SIGNATURE_RESULT");
						long signatureIdLong = StringUtil.getLongValue(signatureId, 0);
						if (signatureIdLong > 0) {
							invoice.setSignatureId(signatureIdLong);
						}
					}
					if (intent.hasExtra("SIGNATURE_PATH")) {
						String signaturePath = intent.getStringExtra("SIGNATURE_PATH");
						invoice.setSignatureUrl(signaturePath);
					}
					this.showWeb();
				}
			}
		} else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
			// The amount comes from the result extras, 0 if absent. The record carries payment
			// type 6, the current time and the customer when the work order has one.
			if (resultCode == Activity.RESULT_OK) {
				if (intent.hasExtra("scToken")) {
					Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					String scToken = intent.getStringExtra("scToken");
					Double amount = intent.getDoubleExtra("amount", 0);
					ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
					if (workOrder != null && workOrder.getCustomer() != null) {
						payment.setCustomerId(workOrder.getCustomer().getCustomerId());
					} 
					payment.setInvoiceId(invoice.getInvoiceId());
					payment.setAmount(amount);
					payment.setSimplifyTokenId(scToken);
					payment.setPaymentTypeId(6);
					payment.setDate(System.currentTimeMillis());
					this.addSimplifyCreditCardPayment(payment, workOrderId);
				}
			}
		} else if (requestCode == BRAINTREE_PAYMENT_REQUEST_CODE) {
			// The amount recorded is the invoice's stored balance, not a figure from the payment
			// screen. Nothing is recorded when getBraintreePaymentResult returns null.
			String braintreeNonceToken = this.getBraintreePaymentResult(resultCode, intent);
			if (braintreeNonceToken != null) {
				ParcelableRetainerPayment payment = new ParcelableRetainerPayment();

				if (workOrder != null && workOrder.getCustomer() != null) {
					payment.setCustomerId(workOrder.getCustomer().getCustomerId());
				} 
				payment.setInvoiceId(invoice.getInvoiceId());
				payment.setAmount(invoice.getBalance());
				payment.setSimplifyTokenId(braintreeNonceToken);
				payment.setPaymentTypeId(6);
				payment.setDate(System.currentTimeMillis());
				this.addSimplifyCreditCardPayment(payment, workOrderId);
			}
		} else if (requestCode == RENNONIA_PAYMENT_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String ti = null;
				Log.e("MobiDebug","in rennonia payment request ");
				if (intent != null && intent.hasExtra("rennoniaTransactionId")) {
					ti = intent.getStringExtra("rennoniaTransactionId");
				}
				if (ti != null && !ti.isEmpty()) {
					Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					intent.getStringExtra("scToken");
					intent.getDoubleExtra("amount", 0);
					ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
					if (workOrder != null && workOrder.getCustomer() != null) {
						payment.setCustomerId(workOrder.getCustomer().getCustomerId());
					} 
					// The Rennonia amount comes from the result extras. The work order id is taken
					// from workOrder, or 0 without one, rather than from the workOrderId field.
					double amt = intent.getDoubleExtra("amount", 0);
					Log.e("MobiDebug","Rennonia payment amount in invoicePayActivity " + amt);

					long wid = 0;
					if (workOrder != null) {
						wid = workOrder.getWorkOrderId(); 
					}
					payment.setInvoiceId(invoice.getInvoiceId());
					payment.setAmount(amt);
					payment.setSimplifyTokenId(ti);
					// The Rennonia transaction id is stored both as the token and as the
					// transaction id.
					payment.setTransactionId(ti);
					payment.setPaymentTypeId(6);
					payment.setDate(System.currentTimeMillis());
					this.addSimplifyCreditCardPayment(payment, wid);
				}
			}
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			// Keeps the text for the serial-number copy and searches products by it; the search
			// reply appends the item when exactly one product matches.
			if (resultCode == Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug","scan content" + contents);
				if (contents != null && contents.trim().length() > 0) {
					this.currentScanText = contents;
					this.getProductList(contents);
				} else {
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == VIEW_INVOICE_PDF_ONLY) {
			// The PDF, email and SMS screens opened with this code change nothing here, so the
			// screen only redraws.
			this.updateFields(false);
		} else if(requestCode == NEW_CAPTURE_SIGNATURE || requestCode == INVOICE_PAY || requestCode == VIEW_INVOICE_PDF || requestCode == INVOICE_PRINT) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent.hasExtra("invoice")) {
					this.invoice = (ParcelableInvoice) intent.getParcelableExtra("invoice");
					this.updateFields(false);
				} else {
					this.getInvoice(invoice.getInvoiceId());
				}
			}			
		}
	}
	/**
	 * Printer types 4 to 6 use BxlPrintMainActivity; every other type uses DOPrintMainActivity. A
	 * positive returnCode starts it for a result with invoiceFlowFlag set. A returnCode of 0, as
	 * used by the menu and the print dialog, starts it without a result.
	 */
	public void goPrint(int returnCode) {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();		
		Intent print = null;
		int printerType = mApp.getPrinterType();
		if (printerType == 1 || printerType == 2 || printerType == 3) {
			print = new Intent(this, DOPrintMainActivity.class);			
		} else if (printerType == 4 || printerType == 5 || printerType == 6) {
			print = new Intent(this, BxlPrintMainActivity.class);
		} else {
			print = new Intent(this, DOPrintMainActivity.class);			
		}
		print.putExtra("invoice", this.invoice);
		print.putExtra("workOrder", workOrder);
		if (returnCode > 0) {
			print.putExtra("invoiceFlowFlag", true);
			this.startActivityForResult(print, returnCode);
		} else {
			this.startActivity(print);
		}
	}
	
	/**
	 * Opens the in-app PDF screen with the invoice and work order; its return only triggers a
	 * redraw.
	 */
	public void showWeb() {
      Intent viewPdf = new Intent(this, InvoicePdfActivity.class);
      viewPdf.putExtra("invoice", this.invoice);
      setWorkOrderIntent(viewPdf, this.workOrder);
      this.startActivityForResult(viewPdf, VIEW_INVOICE_PDF_ONLY);
	}
	/**
	 * Builds the server PDF URL, with the session token in the path, and hands it to any installed
	 * app that views application/pdf; with none installed, a toast is shown.
	 */
	public void showPdf() {
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		try {
			String url = this.getHttpProtocol() + serverIp + "/api/device/" +
					mApp.getTokenId() + "/invoice/" + invoice.getInvoiceId() + "/pdf.html";

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
		} 
	}

	/**
	 * Shows the invoice's custom fields for each default work order form that has fields. The
	 * invoice first gets an empty filled form if it has none. The table is hidden when no such
	 * form exists or when there are no forms.
	 */
	public void updateDefaultForms() {
		this.customPropertiesTableLayout = (TableLayout) this.findViewById(R.id.wo_custom_properties_table);
		if (this.customPropertiesTableLayout != null) {
			this.customPropertiesTableLayout.removeAllViews();
			boolean formfound = false;
			this.customPropertiesTableLayout.setVisibility(View.VISIBLE);
			if (this.workOrderForms != null) {
				this.generateFormAndFieldMaps();
				for (ParcelableMobiForm f : this.workOrderForms) {
					if (f.isDefaultFlag() && f.getFieldList() != null && f.getFieldList().size() > 0) {
						formfound = true;
						if (this.invoice.getCustomFields() != null) {
							this.customPropertiesTableLayout.setVisibility(View.VISIBLE);
							this.createDefaultForm(this.invoice.getCustomFields(), this.customPropertiesTableLayout);	
						} else {
							ParcelableFilledForm fForm = f.createEmptyFilledForm();
							this.invoice.setCustomFields(fForm);
							this.customPropertiesTableLayout.setVisibility(View.VISIBLE);
							this.createDefaultForm(this.invoice.getCustomFields(), this.customPropertiesTableLayout);
						}
					}
				}

			}
			if (!formfound) {
				this.customPropertiesTableLayout.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Appends a row with an empty label and an Edit button. The button opens EditInvoiceActivity
	 * without a result, so changes made there do not come back through onActivityResult.
	 */
	protected void createEditSalesOrder(TableLayout tableLayout) {
		TableRow tableRow = new TableRow(this);
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableLayoutParams.setMargins(2, 10, 10, 10);
		tableRow.setWeightSum(1f);
		tableRow.setLayoutParams(tableLayoutParams);

		TextView label = new TextView(this);
		label.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.65f));
		label.setText("");
		label.setTextAppearance(this, R.style.formHeaderAppearance);
		tableRow.addView(label);

		Button estEdit= new Button(this);
		estEdit.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.35f));
		estEdit.setText("Edit");
		tableRow.addView(estEdit);

		estEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvoiceViewActivity.this,EditInvoiceActivity.class);
				intent.putExtra("invoice", invoice);
				startActivity(intent);
			}

		});

		tableLayout.addView(tableRow);
	}

	/**
	 * Position 0 edits and position 1 deletes; the handler reads positions, not the AdapterItem
	 * ids 2 and 1.
	 */
	protected void showSalesItemMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (this.currentInvoiceItem != null) {
			builder.setTitle(this.currentInvoiceItem.getName());
		} else {
			builder.setTitle("");			
		}
		ArrayAdapter<AdapterItem> locationArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		locationArrayAdapter.add(new AdapterItem(2L,this.getResources().getString(R.string.sales_order_item_edit)));
		locationArrayAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.sales_order_item_delete)));

		builder.setAdapter(locationArrayAdapter, new ShowMenuDialogButtonClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler())
		.create();
		builder.show();
	}

	protected void showDeleteMarkupMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (this.currentMarkup != null) {
			builder.setTitle(this.currentMarkup.getMarkupName());
		} else {
			builder.setTitle("");			
		}
		ArrayAdapter<AdapterItem> locationArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		locationArrayAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.delete_markup)));
		builder.setAdapter(locationArrayAdapter, new ShowDeleteMarkupDialogButtonClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new ShowDeleteMarkupDialogButtonClickHandler())
		.create();
		builder.show();
	}

	protected void showDeleteDiscountMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (this.currentDiscount != null) {
			builder.setTitle(this.currentDiscount.getDiscountName());
		} else {
			builder.setTitle("");			
		}
		ArrayAdapter<AdapterItem> locationArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		locationArrayAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.delete_discount)));
		builder.setAdapter(locationArrayAdapter, new ShowDeleteDiscountDialogButtonClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new ShowDeleteDiscountDialogButtonClickHandler())
		.create();
		builder.show();
	}

	/**
	 * Delete removes the item locally and then saves, so the server copy follows the local list.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			if (InvoiceViewActivity.this.currentInvoiceItem != null) {
				if (clicked == 0) {
					InvoiceViewActivity.this.showEditLineItem();
				} else if (clicked ==1) {
					InvoiceViewActivity.this.deleteInvoiceItem(InvoiceViewActivity.this.currentInvoiceItem);
					saveInvoice(false);
				}
			}
		}
	}
	/**
	 * Only row 0, the single delete row, acts; Cancel passes a negative value and does nothing.
	 */
	private class ShowDeleteDiscountDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowDeleteDiscountDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			if (clicked == 0 && InvoiceViewActivity.this.currentDiscount != null) {
				removeDiscountFromInvoice(InvoiceViewActivity.this.currentDiscount);
			}
		}
	}
	
	/**
	 * Same as the discount handler: row 0 removes the selected markup, and the reply reloads the
	 * invoice.
	 */
	private class ShowDeleteMarkupDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowDeleteMarkupDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			if (clicked == 0 && InvoiceViewActivity.this.currentMarkup != null) {
				removeMarkupFromInvoice(InvoiceViewActivity.this.currentMarkup);
			}
		}
	}

	/**
	 * Lists the application's payment types with labels from paymentMethodNameMap. It replaces
	 * paymentTypes so the click handler indexes the same list. With no types, one entry with id -1
	 * is shown, and clicking it finds nothing because paymentTypes is empty.
	 */
	protected void showPaymentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.pick_payment_method));
		ArrayAdapter<AdapterItem> paymentMethodsAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		paymentMethodsAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		paymentTypes = (List<ParcelablePaymentType>) mApp.getPaymentTypeList();
		if (paymentTypes != null && paymentTypes.size() > 0) {
			for (ParcelablePaymentType pt : paymentTypes) {
				paymentMethodsAdapter.add(new AdapterItem(pt.getPaymentTypeId(), this.getResources().getString(this.paymentMethodNameMap.get(pt.getPaymentTypeId()))));
			}
		} else {
			paymentMethodsAdapter.add(new AdapterItem(-1L, this.getResources().getString(R.string.no_payment_types)));
		}
		builder.setAdapter(paymentMethodsAdapter, new PaymentDialogButtonClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
		.create();
		builder.show();
	}

	/**
	 * Finds the clicked payment type by position and opens its flow with the computed balance
	 * rounded to 2 places; for example, 12.3456 is sent as 12.35. Types 1, 3, 4, 5, 7, 8, 9 and 10
	 * go to AddRetainerPaymentActivity under PAY_INVOICE, type 2 to AddPayPalPaymentActivity, and
	 * type 6 to the card flow.
	 */
	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public PaymentDialogButtonClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) InvoiceViewActivity.this.getApplication();
			double taxVal = InvoiceViewActivity.this.getDefaultTaxRate();
			if (clicked >= 0) {
				int index = -1;
				if (InvoiceViewActivity.this.paymentTypes != null && InvoiceViewActivity.this.paymentTypes.size() > 0) {
					for (ParcelablePaymentType pt : InvoiceViewActivity.this.paymentTypes) {
						index++;
						if (clicked == index ) {
							double amt = InvoiceViewActivity.this.invoice.getBalanceCalc(taxVal);
							amt = MathUtil.round(amt, 2);
							long iid = InvoiceViewActivity.this.invoice.getInvoiceId();
							Intent intent;
							switch (pt.getPaymentTypeId()) {
								case 4:
								case 5:
								case 3:
								case 10:								
								case 7:
								case 8:
								case 9:
								case 1:
									intent = new Intent(InvoiceViewActivity.this, AddRetainerPaymentActivity.class);
									intent.putExtra("invoice", invoice);
									intent.putExtra("invoiceId", iid);
									if (workOrder != null) {
										intent.putExtra("workOrder", workOrder);				
									}
									intent.putExtra("payBeforeCheckoutOption", InvoiceViewActivity.this.checkoutAfterPayment);
									intent.putExtra("balance", amt);
									intent.putExtra("paymentTypeId", pt.getPaymentTypeId());
									InvoiceViewActivity.this.startActivityForResult(intent,PAY_INVOICE);
									break;
								case 2:
									intent = new Intent(InvoiceViewActivity.this, AddPayPalPaymentActivity.class);
									intent.putExtra("invoiceId", iid);
									if (workOrder != null) {
										intent.putExtra("workOrder", workOrder);				
									}
									intent.putExtra("balance", amt);
									// The PayPal screen starts without a result, so its close does
									// not reload the invoice.
									InvoiceViewActivity.this.startActivity(intent);
									break;
								case 6:
									// Processor 3, and any unrecognised type, first request a
									// Braintree client token. Processor 4 opens Rennonia and
									// processor 2 opens Simplify.
									if (InvoiceViewActivity.this.creditCardPaymentProcessorType == 3) {
										InvoiceViewActivity.this.getBrainTreeClientToken();
									} else if (InvoiceViewActivity.this.creditCardPaymentProcessorType == 4) {
										Intent rennoniaPayment = new Intent(InvoiceViewActivity.this, AddRennoniaPaymentActivity.class);
										// The card screen for processor 4 gets only the amount;
										// the invoice and work order are added when its result is
										// turned into a payment.
										rennoniaPayment.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										rennoniaPayment.putExtra("amountToPay", amt);
										InvoiceViewActivity.this.startActivityForResult(rennoniaPayment, RENNONIA_PAYMENT_REQUEST_CODE);											
									} else if (InvoiceViewActivity.this.creditCardPaymentProcessorType == 2) {
										intent = new Intent(InvoiceViewActivity.this, AddSimplifyPaymentActivity.class);
										intent.putExtra("invoiceId", iid);
										if (workOrder != null) {
											setWorkOrderIntent(intent, workOrder);				
										}
										intent.putExtra("balance", amt);
										InvoiceViewActivity.this.startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);		
									} else {
										InvoiceViewActivity.this.getBrainTreeClientToken();
									}
									break;
								default:
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Simplify, Braintree and Rennonia payments all go through this one request, with the token in
	 * the Simplify token field.
	 */
	protected void addSimplifyCreditCardPayment(final ParcelableRetainerPayment payment, long workOrderId) {
		// The work order id is a parameter so the processor-4 branch can pass 0 when there is no
		// work order. The reply reloads the invoice.
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT);
		requestDto.addAttribute("workOrderId", workOrderId);
		requestDto.addAttribute("payment", payment);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(requestDto);
	}


	/**
	 * removeDialog drops the cached dialog, so the next showDialog builds it again.
	 */
	public void removeConfirmPrintDialog() {
		this.removeDialog(CONFIRM_PRINT_DIALOG);
	}
	public void removeProductDialog() {
		this.removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}
	/**
	 * The invoice id is attached only for a saved invoice; the reply replaces the invoice and
	 * redraws.
	 */
	public void addInvoiceNote(ParcelableNote note) {
		BaseQueryRequestDTO restRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE_NOTE);
		restRequestDto.addAttribute("note", note);
		if (this.invoice != null && invoice.getInvoiceId() > 0) {
			restRequestDto.addAttribute("invoiceId", this.invoice.getInvoiceId());
		}
		BaseAsyncTask createNoteTask = new BaseAsyncTask(this);
		createNoteTask.execute(restRequestDto);				
	}
	/**
	 * Save sends the text and the customer-visible flag, then closes the dialog. The dialog is
	 * cached after its first build, so its fields keep earlier input when it opens again.
	 */
	public void prepareInvoiceNoteDialog(final Dialog dialog) {
		final EditText noteText = (EditText) dialog.findViewById(R.id.invoice_note_desc);
		final CheckBox customerVisibility = (CheckBox) dialog.findViewById(R.id.note_customer_visible);
		Button cancel = (Button) dialog.findViewById(R.id.invoice_note_cancel);
		Button save = (Button) dialog.findViewById(R.id.invoice_note_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String note = noteText.getText().toString();
				boolean cvFlag = customerVisibility.isChecked();
				ParcelableNote pn = new ParcelableNote();
				pn.setNote(note);
				pn.setVisibleByCustomer(cvFlag);
				InvoiceViewActivity.this.addInvoiceNote(pn);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Searches type-1 products by description, using the application's work order inventory type;
	 * the reply is handled in the query callback's product-search branch.
	 */
	private void getProductList(String searchString) {
		BaseAsyncTask searchTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch ps = new ParcelableProductSearch();
		ps.setDesc(searchString);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) InvoiceViewActivity.this.getApplication();

		ps.setInventoryType(mApp.getWorkOrderInventoryType());
		ps.setProductType(1);

		queryRequestDto.addAttribute("searchProduct", ps);
		searchTask.execute(queryRequestDto);

	}

	/**
	 * Binds the discount to this invoice by entity id, entity type and invoice id before sending;
	 * the reply reloads the invoice.
	 */
	private void addDiscountToInvoice(ParcelableInvoiceDiscount newdi) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_DISCOUNT);
		newdi.setEntityId(this.invoice.getInvoiceId());
		newdi.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
		newdi.setInvoiceId(this.invoice.getInvoiceId());
		requestDto.addAttribute("discount", newdi);
		task.execute(requestDto);
	}
	private void removeDiscountFromInvoice(ParcelableInvoiceDiscount newdi) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
		newdi.setEntityId(this.invoice.getInvoiceId());
		newdi.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
		newdi.setInvoiceId(this.invoice.getInvoiceId());
		requestDto.addAttribute("discount", newdi);
		task.execute(requestDto);
		// The selection is cleared as soon as the request is sent, before the reply arrives.
		this.currentDiscount = null;
	}

	/**
	 * Binds the chosen rate to this invoice; the reply replaces the invoice, or reloads it when no
	 * invoice comes back.
	 */
	private void updateInvoiceTax(ParcelableInvoiceTax tax) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TAX);
		tax.setEntityId(this.invoice.getInvoiceId());
		tax.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
		tax.setInvoiceId(this.invoice.getInvoiceId());
		Log.e("MobiDebug", "in updateInvoiceTax() " + tax.getRate());
		requestDto.addAttribute("tax", tax);
		task.execute(requestDto);
	}
	private void addMarkupToInvoice(ParcelableInvoiceMarkup newdi) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_MARKUP);
		newdi.setEntityId(this.invoice.getInvoiceId());
		newdi.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
		newdi.setInvoiceId(this.invoice.getInvoiceId());
		requestDto.addAttribute("markup", newdi);
		task.execute(requestDto);
	}
	private void removeMarkupFromInvoice(ParcelableInvoiceMarkup newdi) {
		Log.e("MobiDebug", "Removing markup from invoice " + newdi );
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_MARKUP);
		newdi.setEntityId(this.invoice.getInvoiceId());
		newdi.setEntityTypeId(RalmeToEntityType.INVOICE.getId());
		newdi.setInvoiceId(this.invoice.getInvoiceId());
		requestDto.addAttribute("markup", newdi);
		task.execute(requestDto);
	}

	/**
	 * Asks for name, value and type for a type 3 client discount. Cancel is on the positive button
	 * and Save on the negative one. A blank name takes currentDiscount's name. Spinner id 1,
	 * labelled percent, or id 2, labelled amount, becomes the discount type.
	 */
	protected void showCustomDiscountDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (this.currentDiscount != null) {
			builder.setTitle(this.currentDiscount.getDiscountName());
		} else {
			builder.setTitle("");			
		}
		LayoutInflater inflater = this.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.add_custom_discount, null);

		builder.setView(dialogView);
		dialogView.setBackgroundColor(Color.WHITE);
		final EditText name = (EditText) dialogView.findViewById(R.id.discount_name);
		final EditText amount = (EditText) dialogView.findViewById(R.id.discount_amount);
		final Spinner discountType = (Spinner) dialogView.findViewById(R.id.discount_type);

		ArrayAdapter<AdapterItem> discountTypeSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
		discountTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		discountType.setAdapter(discountTypeSpinnerAdapter);
		discountTypeSpinnerAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.discount_percent)));
		discountTypeSpinnerAdapter.add(new AdapterItem(2L,this.getResources().getString(R.string.discount_amount)));

		builder.setPositiveButton(this.getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.general_save), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				double disc = StringUtil.getDoubleValue(amount.getText().toString(), 0);
				AdapterItem item = (AdapterItem) discountType.getSelectedItem();
				int dtype = (int) item.getId();
				ParcelableInvoiceDiscount newdi = new ParcelableInvoiceDiscount();
				newdi.setDiscount(disc);
				String dname = name.getText().toString();
				if (dname == null || dname.isEmpty()) {
					dname = currentDiscount.getDiscountName();
				}
				newdi.setDiscountName(dname);
				newdi.setDiscountType(dtype);
				addDiscountToInvoice(newdi);
			}
		});


		builder.show();
	}

	/**
	 * Markup version of the custom dialog, using the discount layout. A blank name takes
	 * currentMarkup's name.
	 */
	protected void showCustomMarkupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (this.currentMarkup != null) {
			builder.setTitle(this.currentMarkup.getMarkupName());
		} else {
			builder.setTitle("");			
		}
		LayoutInflater inflater = this.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.add_custom_discount, null);

		builder.setView(dialogView);
		dialogView.setBackgroundColor(Color.WHITE);
		final EditText name = (EditText) dialogView.findViewById(R.id.discount_name);
		final EditText amount = (EditText) dialogView.findViewById(R.id.discount_amount);
		final Spinner discountType = (Spinner) dialogView.findViewById(R.id.discount_type);

		ArrayAdapter<AdapterItem> discountTypeSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
		discountTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		discountType.setAdapter(discountTypeSpinnerAdapter);
		discountTypeSpinnerAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.discount_percent)));
		discountTypeSpinnerAdapter.add(new AdapterItem(2L,this.getResources().getString(R.string.discount_amount)));
		name.setText("");

		builder.setPositiveButton(this.getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.general_save), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				double disc = StringUtil.getDoubleValue(amount.getText().toString(), 0);
				AdapterItem item = (AdapterItem) discountType.getSelectedItem();
				int dtype = (int) item.getId();
				ParcelableInvoiceMarkup newdi = new ParcelableInvoiceMarkup();
				newdi.setMarkup(disc);
				String dname = name.getText().toString();
				if (dname == null || dname.isEmpty()) {
					dname = currentMarkup.getMarkupName();
				}
				newdi.setMarkupName(dname);
				newdi.setMarkupType(dtype);
				addMarkupToInvoice(newdi);
			}
		});


		builder.show();
	}

	/**
	 * Lists client discounts in their stored order; DiscountClickHandler reads the same list by
	 * position.
	 */
	protected void showDiscountDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.select_discount));
		ArrayAdapter<AdapterItem> discountsArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		discountsArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		Vector discounts = mApp.getClientDiscountList();

		if (discounts != null && discounts.size() > 0) {
			for (int i=0; i < discounts.size(); i++) {
				ClientDiscountDTO cdDto = (ClientDiscountDTO) discounts.get(i);
				discountsArrayAdapter.add(new AdapterItem(cdDto.getClientDiscountId(), cdDto.getDiscountName()));
			}			
		}
		builder.setAdapter(discountsArrayAdapter, new DiscountClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new DiscountClickHandler())
		.create();
		builder.show();
	}
	/**
	 * Lists client markups in their stored order; MarkupClickHandler reads the same list by
	 * position.
	 */
	protected void showMarkupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.select_markup));
		ArrayAdapter<AdapterItem> discountsArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		discountsArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		Vector markups = mApp.getClientMarkupList();

		if (markups != null && markups.size() > 0) {
			for (int i=0; i < markups.size(); i++) {
				ClientMarkupDTO cdDto = (ClientMarkupDTO) markups.get(i);
				discountsArrayAdapter.add(new AdapterItem(cdDto.getClientMarkupId(), cdDto.getMarkupName()));
			}			
		}
		builder.setAdapter(discountsArrayAdapter, new MarkupClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new MarkupClickHandler())
		.create();
		builder.show();
	}
	/**
	 * Lists sales taxes as name plus rate and a percent sign; SalesTaxClickHandler reads the same
	 * list by position.
	 */
	protected void showTaxDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.select_tax));
		ArrayAdapter<AdapterItem> salesTaxArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		salesTaxArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) this.getApplication();
		Vector salesTax = mApp.getSalesTaxList();

		if (salesTax != null && salesTax.size() > 0) {
			for (int i=0; i < salesTax.size(); i++) {
				SalesTaxDTO cdDto = (SalesTaxDTO) salesTax.get(i);
				salesTaxArrayAdapter.add(new AdapterItem(cdDto.getSalesTaxId(), cdDto.getSalesTaxName() + " " + cdDto.getRate() + "%"));
			}			
		}
		builder.setAdapter(salesTaxArrayAdapter, new SalesTaxClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new SalesTaxClickHandler())
		.create();
		builder.show();
	}
	/**
	 * A client discount of type 3 is copied into currentDiscount and opens the custom dialog. Any
	 * other type is added to the invoice as it is. Cancel passes a negative value and does
	 * nothing.
	 */
	private class DiscountClickHandler implements DialogInterface.OnClickListener {
		public DiscountClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) InvoiceViewActivity.this.getApplication();
			if (clicked >= 0) {
				Vector discounts = mApp.getClientDiscountList();
				if (discounts != null && discounts.size() > 0) {
					for (int i=0; i < discounts.size(); i++) {
						if (clicked == i) {
							ClientDiscountDTO cdDto = (ClientDiscountDTO) discounts.get(i);
							if (cdDto.getDiscountType() == 3) {
								InvoiceViewActivity.this.currentDiscount = new ParcelableInvoiceDiscount();
								InvoiceViewActivity.this.currentDiscount.setDiscount(cdDto.getDiscount());
								InvoiceViewActivity.this.currentDiscount.setDiscountName(cdDto.getDiscountName());
								InvoiceViewActivity.this.currentDiscount.setDiscountType(cdDto.getDiscountType());
								InvoiceViewActivity.this.showCustomDiscountDialog();
							} else {
								ParcelableInvoiceDiscount newdi = new  ParcelableInvoiceDiscount();
								newdi.setDiscount(cdDto.getDiscount());
								newdi.setDiscountName(cdDto.getDiscountName());
								newdi.setDiscountType(cdDto.getDiscountType());
								InvoiceViewActivity.this.addDiscountToInvoice(newdi);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * A client markup of type 3 is copied into currentMarkup and opens the custom dialog; any
	 * other type is added as it is.
	 */
	private class MarkupClickHandler implements DialogInterface.OnClickListener {
		public MarkupClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) InvoiceViewActivity.this.getApplication();
			if (clicked >= 0) {
				Vector markups = mApp.getClientMarkupList();
				if (markups != null && markups.size() > 0) {
					for (int i=0; i < markups.size(); i++) {
						if (clicked == i) {
							ClientMarkupDTO cmDto = (ClientMarkupDTO) markups.get(i);
							if (cmDto.getMarkupType() == 3) {
								InvoiceViewActivity.this.currentMarkup = new ParcelableInvoiceMarkup();
								InvoiceViewActivity.this.currentMarkup.setMarkup(cmDto.getMarkup());
								InvoiceViewActivity.this.currentMarkup.setMarkupName(cmDto.getMarkupName());
								InvoiceViewActivity.this.currentMarkup.setMarkupType(cmDto.getMarkupType());
								InvoiceViewActivity.this.showCustomMarkupDialog();
							} else {
								ParcelableInvoiceMarkup newdi = new  ParcelableInvoiceMarkup();
								newdi.setMarkup(cmDto.getMarkup());
								newdi.setMarkupName(cmDto.getMarkupName());
								newdi.setMarkupType(cmDto.getMarkupType());
								InvoiceViewActivity.this.addMarkupToInvoice(newdi);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Sends the picked tax's rate, name and id to the server; the reply replaces the invoice.
	 */
	private class SalesTaxClickHandler implements DialogInterface.OnClickListener {
		public SalesTaxClickHandler() {
		}

		public void onClick(DialogInterface dialog, int clicked) {
			RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) InvoiceViewActivity.this.getApplication();
			if (clicked >= 0) {
				Vector salesTax = mApp.getSalesTaxList();
				if (salesTax != null && salesTax.size() > 0) {
					for (int i=0; i < salesTax.size(); i++) {
						if (clicked == i) {
							SalesTaxDTO stDto = (SalesTaxDTO) salesTax.get(i);
							ParcelableInvoiceTax inst = new ParcelableInvoiceTax();
							inst.setRate(stDto.getRate());
							inst.setSalesTaxName(stDto.getSalesTaxName());
							inst.setSalesTaxId(stDto.getSalesTaxId());
							InvoiceViewActivity.this.updateInvoiceTax(inst);
						}
					}
				}
			}
		}
	}

	/**
	 * Back returns RESULT_OK with refreshWorkOrder and, when held, the current invoice. It
	 * finishes directly rather than through finishThis.
	 */
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		Log.e("MobiDebug", "workOrder is not null EstimateActivity");
		Intent wo = new Intent();
		this.setResult(Activity.RESULT_OK, wo);
		wo.putExtra("refreshWorkOrder", true);
		if (this.invoice != null) {
			wo.putExtra("invoice", invoice);			
		}
		this.finish();
	}

}
