/*
 * Shows a single estimate and lets the user work on it: its line items, tax and total, deposit,
 * related records, discounts, markups and custom forms. From here the user can edit items, apply
 * pricing adjustments, take deposit payments, check out, print, email, send SMS and open the PDF.
 * Every server change is a BaseQueryRequestDTO run by BaseAsyncTask, and the replies are
 * dispatched by query type in updateFields(BaseQueryResultsDTO), which usually re-renders through
 * updateFields() or refetches with the inherited getEntity(). Dialog handlers read selection
 * fields (currentInvoiceItem, currentDiscount, currentMarkup, emailEntityActionList) that are set
 * just before the dialog opens. Child screens report back through onActivityResult, keyed by the
 * request-code constants.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.dto.SubscriptionPlanTypeBO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRelatedEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.bxl.BxlPrintMainActivity;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fills the EntityViewActivity hooks (createEntityUI, updateFields, createButtons,
 * createActionMenu) for the estimate entity type. Most methods read the estimate field without a
 * null check, so they assume an estimate has been loaded or passed in.
 */
public class EstimateViewActivity extends	EntityViewActivity {
	
	private static final String LOG_TAG = EstimateViewActivity.class.getName();
	/**
	 * Request codes for startActivityForResult. onActivityResult treats PRINT_ESTIMATE and
	 * VIEW_ESTIMATE_PDF (together with CAPTURE_ESTIMATE_SIGNATURE) as steps of the checkout flow,
	 * which end in a refetch or a checkout confirmation. The _1 variants are plain views that only
	 * replay the last stored reply.
	 */
	private static final int PRINT_ESTIMATE = 1972;
	private static final int VIEW_ESTIMATE_PDF = 1970;
	private static final int PRINT_ESTIMATE_1 = 1974;
	private static final int VIEW_ESTIMATE_PDF_1 = 1973;
	
    /**
     * Dialog id handled by onCreateDialog. removeProductDialog removes this dialog instead of
     * dismissing it, so any later showDialog with this id rebuilds it from the current line item.
     */
    private static final int EDIT_PRODUCT_DIALOG_ID = 1956;

    /**
     * Result from the comments editor, whose returned 'entity' extra replaces both entity and
     * estimate before the view is redrawn.
     */
    private static final int EDIT_REQUESTCODE = 1960;
    /**
     * Shared by every add-item screen started from the footer and the More menu. The result
     * carries either a single 'invoiceItem' or a 'loadEvent' with several items, and both become
     * one add request.
     */
    private static final int PRODUCT_REQUESTCODE = 1959;
    /**
     * Used both by the checkout flow and by the More menu's signature row; onActivityResult
     * handles the two the same way.
     */
    private static final int CAPTURE_ESTIMATE_SIGNATURE = 1971;

	/**
	 * Taken from the launching intent and handed back unchanged by onBackPressed, together with
	 * actionItemResult.
	 */
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;

	/**
	 * Typed view of the inherited entity field. Most server replies set both fields to the same
	 * object, but QUERY_ADD_ESTIMATE and QUERY_CHECKOUT_ESTIMATE set only this one. updateFields()
	 * copies entity here only when this field is still null.
	 */
	private ParcelableEstimate estimate;

	private TableLayout invoiceTable;

	private TextView taxText;
	private TextView totalAmount;
    private TextView customerText;
    private TextView addressText;
    private TableRow addressRow;
	private TableLayout formsHeaderLayout;
    private RelativeLayout invoiceViewLayout;
    private LinearLayout editLineItemLayout;
    private ScrollView parentScroll;
    private TextView depositRequiredText;
    private TableRow depositRequiredRow;
    private TextView depositCollectedText;
    private TableRow depositCollectedRow;
    private ImageView addDepositView;
    private TableLayout relatedEntityTable;
    private ListView listView;
    /**
     * Cached by updateFields() so that the row builders below can format amounts with the client's
     * currency symbol.
     */
    private String currencySymbol;

	private static final int CONFIRM_PRINT_DIALOG = 1969;
    /**
     * Discount chosen in a dialog and read later by the delete-menu handler and the
     * custom-discount dialog. A QUERY_REMOVE_DISCOUNT reply clears it; currentMarkup follows the
     * same pattern for markups.
     */
    private ParcelableInvoiceDiscount currentDiscount;
    private ParcelableInvoiceMarkup currentMarkup;

    private LinearLayout itemListLayout;
    private TableLayout invoiceDiscountTable;
    private TableLayout invoiceMarkupTable;
    
    /**
     * Used as the serial numbers of an item built from a single-product search reply, and only
     * when that product has serial numbers.
     */
    private String currentScanText = "";
    /**
     * Scanner result for a product search. Non-blank contents go to getProductList, and blank
     * contents only show a toast.
     */
    private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
    private static final int PAY_INVOICE = 1976;
    /**
     * The card payment screen returns a token here, and onActivityResult turns it into a type 6
     * card payment.
     */
    private static final int SIMPLIFY_PAYMENT_REQUEST = 1977;

    /**
     * Chooses the card screen in the payment dialog: 4 opens Rennonia and 2 opens Simplify. Any
     * other value starts nothing for card payments.
     */
    private int creditCardPaymentProcessorType = 0;
    /**
     * Line item under edit. It is set by the list row click, the context menu or the no-catalogue
     * Add button, and read by showEditLineItem, the edit dialog and
     * ShowMenuDialogButtonClickHandler. The save handlers write the input back into this same
     * object before sending it.
     */
    private ParcelableInvoiceItem currentInvoiceItem = null;
    private TableRow taxRow;
    private TableRow totalRow;

	/**
	 * Bound by showEditLineItem. It must be bound before a SCAN_PART_NUMBER result arrives,
	 * because onActivityResult writes the scanned text straight into it.
	 */
	private EditText scanPartNumber;
    private static final int SCAN_PART_NUMBER = 1978;
    /**
     * Passed as the second argument of the two-argument hasAccessTo checks. No method in this
     * class assigns it, so those checks receive false.
     */
    private boolean serviceConnectionWorkOrder = false;

	private TextView taxAmount;

	private ImageView editTax;

	/**
	 * Snapshot taken when showPaymentDialog opens. PaymentDialogButtonClickHandler maps the
	 * clicked row back to a type by position, which works because the rows are added in this
	 * list's order.
	 */
	private List<ParcelablePaymentType> paymentTypes;

	/**
	 * Work order passed in by the launcher. It adds work order extras to the card payment intent
	 * and makes onBackPressed ask the caller to refresh.
	 */
	private ParcelableWorkOrder workOrder;

	private static final int RENNONIA_PAYMENT_REQUEST_CODE = 1975;
	
	private TableLayout tableLayout = null;
	private long estimateId = 0l;
	/**
	 * Rebuilt by showMoreOptionsDialog with the quote email and SMS actions, in the order they
	 * appear as menu rows. MoreDialogButtonClickHandler indexes it with the clicked row minus the
	 * position of the first email row.
	 */
	private List<EntityActionDTO> emailEntityActionList = null;
    /**
     * Maps a payment type id to the string resource used as its label in showPaymentDialog. Every
     * payment type the application returns needs an entry here, because the looked-up value is
     * passed straight to getString.
     */
    private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

	/**
	 * Reads the launch extras, sets the inherited entity-type fields and inflates the layout. It
	 * then renders the estimate that was passed in, or fetches it when only an id was given. The
	 * custom forms are loaded or drawn unless the client is on the simple plan.
	 */
	@Override
	public void createEntityUI(){
		Intent intent = getIntent();
		customStatusTypeId = 20;
		this.title = getResources().getString(R.string.estimate);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("entity")) {
				entity = bundle.getParcelable("entity");
				estimate = (ParcelableEstimate) entity;
			}
        	
			// An 'estimateId' extra sets the id that getEntity uses when no estimate parcel came
			// with the intent.
			if(bundle.containsKey("estimateId")){
				entityId = bundle.getLong("estimateId");
			}
			
			workOrder = getWorkOrderFromExtras(bundle);
			
			if (bundle.containsKey("actionItem")) {
				actionItem = bundle.getParcelable("actionItem");
			}
			if (bundle.containsKey("actionItemResult")) {
				actionItemResult = bundle.getParcelable("actionItemResult");
			}
		}
		// Entity type fields read by the base class and by the custom-name lookup just below.
		this.entityTypeId = EntityType.ESTIMATE.getId();
		entityType = EntityType.ESTIMATE;
		this.mobiFormHolderTypeId = 14;

		this.layoutId = R.layout.estimate_view;
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		int ralmeToEntityTypeId = RalmeToEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId));
		
		entitySingularName = app.getEntitySingular(ralmeToEntityTypeId);
		entityPluralName = app.getEntityPlural(ralmeToEntityTypeId);
		// Falls back to the built-in strings when the application has no custom name for this
		// entity type, so a missing or empty label still gives the screen a title.
		if(entitySingularName == null || entitySingularName.isEmpty()){
			entitySingularName = getResources().getString(R.string.estimate);
		}

		if(entityPluralName == null || entityPluralName.isEmpty()){
			entityPluralName = getResources().getString(R.string.estimates);
		}
		// Must run before any findViewById call below, and before updateFields binds the rest of
		// the layout.
		setContentView(layoutId);

		invoiceViewLayout = (RelativeLayout)findViewById(R.id.invoice_view_layout);
        editLineItemLayout = (LinearLayout)findViewById(R.id.edit_line_item_layout);

		// Created here so that showEditLineItem can fetch product images from the same server and
		// protocol settings.
		drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		if (app.hasAccessTo(ActionTypeBO.EDIT_QUOTE_CUSTOM_STATUS)) {
			hasAccessToCustomStatus = true;
		}
		// Read once per creation; PaymentDialogButtonClickHandler later chooses the card screen
		// from this cached value.
		creditCardPaymentProcessorType = app.getCreditCardProcessorType();
		// payment type id -> display name
		paymentMethodNameMap.put(4, R.string.payment_method_cash);
    	// Several ids share labels: ids 3 and 10 both use the credit-card-without-processing
    	// string.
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

    	Log.e("MobiDebug", "entityId in estimateView "+ entityId);
    	// An estimate parcel from the intent is drawn at once. With only an id, getEntity runs and
    	// its QUERY_GET_ENTITY reply draws the screen. With neither, updateFields still runs and
    	// shows the layout with no estimate data.
    	if (entity == null && entityId > 0) {
			getEntity();
		} else {
			updateFields();
		}
    	
    	// Forms that are already held are only redrawn; otherwise they are fetched, and the
    	// QUERY_GET_WORKORDER_FORMS reply draws them.
    	if (app.getSubscriptionPlanTypeId() != SubscriptionPlanTypeBO.SIMPLE.getId()){
	    	if (workOrderForms == null) {
				getWorkOrderForms();
			} else {
				updateForms();
			}
    	}
	}

	/**
	 * Only EDIT_QUOTE grants editing. createActionMenu uses the same check to decide whether to
	 * offer the edit and edit-comments entries.
	 */
	@Override
	protected boolean hasEditEntityAccess() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		if (app.hasAccessTo(ActionTypeBO.EDIT_QUOTE)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Screen opened by the edit entries in the action menu and by the More handler's edit branch,
	 * with the entity and its type id as extras.
	 */
	@Override
	protected Class getEditEntityActivityClass() {
		return AddEstimateActivity.class;
	}

	/**
	 * Inflates the item menu whose delete and edit ids onContextItemSelected handles.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.invoice_item_menu, menu);
	}

	/**
	 * Both branches find the pressed row through listView's adapter by its position and refuse
	 * checked-out estimates with a toast before sending anything. The method returns true in every
	 * case, so the menu event counts as consumed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		int itemId = item.getItemId();
		if(itemId == R.id.invoice_item_delete){
			if(estimate != null && application.hasAccessTo(ActionTypeBO.EDIT_QUOTE)){
				if (estimate.isCheckoutFlag()) {
					Toast.makeText(this, getResources().getString(R.string.no_edit_checkout_access), Toast.LENGTH_SHORT).show();
					return true;
				}
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				ParcelableInvoiceItem listItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);
				// The item to delete is sent as the estimate's edit line item, which
				// deleteEstimateItem passes to the server along with its product id.
				estimate.setEditLineItem(listItem);
				this.deleteEstimateItem();
			}else {
				Toast.makeText(this, getResources().getString(R.string.no_delete_invoiceitem_access), Toast.LENGTH_SHORT).show();
			}
		}
		else if(itemId == R.id.invoice_item_edit){
			// Editing also needs the right to see product prices, because the editor shows and
			// saves the price field.
			boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

			if(estimate!= null && application.hasAccessTo(ActionTypeBO.EDIT_QUOTE) && canViewPrice){
				if (estimate.isCheckoutFlag()) {
					Toast.makeText(this, getResources().getString(R.string.no_edit_checkout_access), Toast.LENGTH_SHORT).show();
					return true;
				}
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				// showEditLineItem reads this field to fill the inline editor.
				currentInvoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);
				this.showEditLineItem();
				
			} else{
				Toast.makeText(this, getResources().getString(R.string.no_edit_invoiceitem_access), Toast.LENGTH_SHORT).show();
			}
		}

		return true;
	}
	@SuppressWarnings("unused")
	private void deleteInvoiceItem(ParcelableInvoiceItem invoiceItem) {

		if (estimate != null && estimate.isCheckoutFlag()) {
			Toast.makeText(this, getResources().getString(R.string.no_edit_checkout_access), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (invoiceItem != null) {
			List<ParcelableInvoiceItem> newInvoiceItemList = new ArrayList<ParcelableInvoiceItem>();
			boolean found = false;
			if (estimate.getInvoiceItemList() != null) {
				for (ParcelableInvoiceItem item : estimate.getInvoiceItemList()) {
					found = false;
					if (item.getProductId() == invoiceItem.getProductId() && item.getQuantity() == invoiceItem.getQuantity()) {
						found = true;
					}
					if (!found) {
						newInvoiceItemList.add(item);
					}
				}
			}
			estimate.setInvoiceItemList(newInvoiceItemList);
			updateFields();
		}
	}
	
	
	private void deleteEstimate() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY);
		queryRequest.addAttribute("entity", entity);
		queryRequest.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryRequest);
	}
	/**
	 * Single callback for the replies to the requests started from this screen, branching on query
	 * type. Product searches add one item locally; item changes and entity loads replace the
	 * estimate and redraw; discount, markup and tax changes show a toast and refetch; checkout
	 * either continues into checkoutFlow or closes the screen. Any other type goes to the base
	 * class.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {

		if (entitySingularName != null && !entitySingularName.isEmpty()) {
		    updateTitle(entitySingularName);		
	    }

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		boolean canViewPrice = !application
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		// Only an exact single match is added, as quantity 1 with line item type 2, appended to
		// the in-memory item list and redrawn. This branch sends no add request. Zero or several
		// matches only show a toast.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST || queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST 
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = queryResults;
			List<ParcelableProduct> productList = ((ListQueryResultsDTO) queryResults)
					.getList();
			if (productList != null && productList.size() == 1) {
				ParcelableProduct product = productList.get(0);
				
				ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
				invoiceItem.setProductId(product.getProductId());
				invoiceItem.setCost(product.getCost());
				invoiceItem.setName(product.getName());
				invoiceItem.setCategory(product.getCategoryName());
				invoiceItem.setBrand(product.getBrand());
				invoiceItem.setQuantity(1);
				invoiceItem.setPrice(product.getPrice());
				// Serial numbers are copied only when the matched product reports serial numbers
				// of its own.
				if (product.getSerialNumbers() != null && product.getSerialNumbers().length() > 0) {
					invoiceItem.setSerialNumbers(currentScanText);
				}
				invoiceItem.setInvoiceItemTypeId(2);

				estimate.getInvoiceItemList().add(invoiceItem);

				updateFields();
			} else if (productList != null && productList.size() > 1) {
				Toast.makeText(this, getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ESTIMATE_ITEM
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_EDIT_ESTIMATE_ITEM
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_DELETE_ESTIMATE_ITEM) {
			// Item add, edit and delete replies carry the whole recalculated estimate, which
			// replaces the local one so that totals and lines come from the server.
			this.queryResult = queryResults;
			entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			estimate = (ParcelableEstimate) entity;

			updateFields();

		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			getEntity();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_DISCOUNT) {
			ParcelableInvoiceDiscount addedInvoiceDiscount = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			if (addedInvoiceDiscount != null) {
				Toast.makeText(this,getResources().getString(R.string.discount_added_successfully), Toast.LENGTH_SHORT).show();
			}
			getEntity();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_MARKUP) {
			ParcelableInvoiceMarkup addedDiscount = (ParcelableInvoiceMarkup) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			if (addedDiscount != null) {
				Toast.makeText(this,getResources().getString(R.string.markup_added_successfully), Toast.LENGTH_SHORT).show();
			}
			getEntity();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				workOrderForms = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO) queryResults).getList();
				if (workOrderForms != null) {
					updateForms();
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT,getResources().getString(R.string.get_customer_forms_failed));
			}
		
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_REMOVE_DISCOUNT) {
			ParcelableInvoiceDiscount addedDiscount = (ParcelableInvoiceDiscount) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			if (addedDiscount != null) {
				Toast.makeText(this,getResources().getString(R.string.discount_removed_successfully), Toast.LENGTH_SHORT).show();
			}
			currentDiscount = null;
			getEntity();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_REMOVE_MARKUP) {
			ParcelableInvoiceMarkup addedDiscount = (ParcelableInvoiceMarkup) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			if (addedDiscount != null) {
				Toast.makeText(this,getResources().getString(R.string.markup_removed_successfully), Toast.LENGTH_SHORT).show();
			}
			currentMarkup = null;
			getEntity();
		} else if  (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TAX) {
			ParcelableInvoice invoice = (ParcelableInvoice) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			if (invoice != null) {
				Toast.makeText(this,getResources().getString(R.string.tax_updated_successfully), Toast.LENGTH_SHORT).show();
			}
			getEntity();
		} else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY) {
			entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			estimate = (ParcelableEstimate) entity;
			this.queryResult = queryResults;
			updateFields();
		} else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			entity = (ParcelableBaseEntity) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			estimate = (ParcelableEstimate) entity;
			this.queryResult = queryResults;
			updateFields();
		} else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ESTIMATE) {
			estimate = (ParcelableEstimate) ((ObjectQueryResultsDTO) queryResults)
					.getObj();
			this.queryResult = queryResults;
			updateFields();
		}  else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_CHECKOUT_ESTIMATE) {
			estimate = (ParcelableEstimate) ((ObjectQueryResultsDTO) queryResults)
						.getObj();
		    this.queryResult = queryResults;
			if (application.getSubscriptionPlanTypeId() > 1 && application.getClientId() > 20000l) {
				this.checkoutFlow();
			} else {
				Intent intent = new Intent();
				setResult(android.app.Activity.RESULT_OK, intent);
				intent.putExtra("refreshWorkOrder", true);
				finish();
			}
		} else{
			super.updateFields(queryResults);
		}
	}

	/**
	 * Builds the quick edit dialog for currentInvoiceItem; other ids go to the base class. Because
	 * removeProductDialog removes the dialog after save or cancel, each showing is built afresh
	 * from the current item.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog editItemDialog = null;
		switch (dialogId) {
		case EDIT_PRODUCT_DIALOG_ID:
		{
			editItemDialog = new Dialog(this,R.style.addProductDlgTheme);
			editItemDialog.setContentView(R.layout.sales_order_edit_product_dialog);
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = getWindow().getWindowManager().getDefaultDisplay();
			display.getMetrics(outMetrics);

			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			layoutParams.height = 0 * outMetrics.heightPixels;
			layoutParams.width = 0 * outMetrics.widthPixels;

			final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			// Used only to show the selected item's price including tax.
			double defaultTaxRate = getDefaultTaxRate();
			final String currencySymbol = application.getCurrencySymbol();

			TextView nameView = (TextView) editItemDialog
					.findViewById(R.id.sales_order_add_product_name);
			final ImageView productImageView = (ImageView) editItemDialog
					.findViewById(R.id.sales_order_add_product_img);
			final TextView taxView = (TextView) editItemDialog
					.findViewById(R.id.sales_order_add_product_tax);
			final TextView categoryView = (TextView) editItemDialog
					.findViewById(R.id.sales_order_add_product_category);
			TableLayout serialNumbersTable = (TableLayout) editItemDialog
					.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView stockView = (TextView) editItemDialog
					.findViewById(R.id.sales_order_add_product_stock);
			final TextView priceIncludesTaxView = (TextView) editItemDialog
					.findViewById(R.id.sales_order_add_product_price_includes_tax);

			TableRow rebateRow = (TableRow) editItemDialog.findViewById(R.id.rebate_row);
			final TextView skuView = (TextView) editItemDialog
					.findViewById(R.id.sales_order_add_product_sku);

			TableRow descRow = (TableRow) editItemDialog.findViewById(R.id.invoice_item_desc_row);
			final EditText descText = (EditText) editItemDialog
					.findViewById(R.id.invoice_item_product_desc);

			final TableRow priceRow = (TableRow) editItemDialog.findViewById(R.id.sales_order_price_row);

			final EditText priceView = (EditText) editItemDialog
					.findViewById(R.id.sales_order_add_product_price);

			final EditText rebateView = (EditText) editItemDialog
					.findViewById(R.id.sales_order_add_product_rebate);

			final EditText qtyView = (EditText) editItemDialog
					.findViewById(R.id.sales_order_add_product_qty);

			// Price visibility here uses the sales-order price permission, not the product price
			// permission that the list view checks.
			boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

			// Decimal and signed input, so fractional and negative values can be typed. The values
			// are read back with a default of 0.
			qtyView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			rebateView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			priceView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

			productImageView.setVisibility(View.GONE);

			// The fields are filled from currentInvoiceItem only when an item is selected.
			if (currentInvoiceItem != null) {
					nameView.setText(currentInvoiceItem.getName());
					if(currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0){
						categoryView.setText(currentInvoiceItem.getCategory());
					}
					if (currentInvoiceItem.getDesc() != null
							&& currentInvoiceItem.getDesc().length() > 0) {
						descText.setText(currentInvoiceItem.getDesc());
					}
					
					if (currentInvoiceItem.getSku() != null) {
						skuView.setText(currentInvoiceItem.getSku());
					}
					taxView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getTax(), application.getCurrencyDecimalPrecision()));
					priceIncludesTaxView.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getPricePlusTax(defaultTaxRate), application.getCurrencyDecimalPrecision()));
					stockView.setText("" + currentInvoiceItem.getQuantity());
					// A price of zero or less shows as an empty box instead of 0. Saving without
					// typing a price then stores the default 0; for example, a free item stays at
					// 0.
					if(currentInvoiceItem.getPrice() > 0){
						priceView.setText("" + currentInvoiceItem.getPrice());
					} else{
						priceView.setText("");
					}

					qtyView.setText("" + currentInvoiceItem.getQuantity());
					
					// The price is shown when allowed, but it can only be changed with
					// CAN_EDIT_SALES_ITEM_PRICE; otherwise the field is read-only.
					if(canViewPrice){
						priceRow.setVisibility(View.VISIBLE);
						if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)){
							priceView.setEnabled(true);
						} else{
							priceView.setEnabled(false);
						}
					} else{
						priceRow.setVisibility(View.GONE);
					}
					
					if (application
							.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
						rebateView.setVisibility(View.VISIBLE);
					} else {
						rebateView.setVisibility(View.GONE);
					}
					
					rebateRow.setVisibility(View.GONE);
					
					rebateView.setText("" + currentInvoiceItem.getRebatePercent());
			}

			Button button = (Button) editItemDialog
					.findViewById(R.id.sales_order_add_product_cancel);

			final Button addButton = (Button) editItemDialog
					.findViewById(R.id.sales_order_add_product_add);
			// Writes quantity, rebate percent, price and description into the selected item in
			// place, then sends it as the edit line item. Runs of CR and LF collapse into single
			// newlines, so "a\r\n\r\nb" is saved as "a\nb".
			addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ParcelableInvoiceItem result = currentInvoiceItem;

					result.setQuantity(StringUtil.getDoubleValue(qtyView.getText().toString(), 0));
					result.setRebatePercent(StringUtil.getDoubleValue(rebateView.getText().toString(), 0));
					result.setPrice(StringUtil.getDoubleValue(priceView.getText().toString(), 0));
					String desc = descText.getText().toString();
					if (desc != null) {
						desc = desc.replaceAll("[\r\n]+", "\n");
					}
					result.setDesc(desc);
					estimate.setEditLineItem(result);
					editEstimateItem();
					rebateView.setText("");
					removeProductDialog();
				}
			});

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeProductDialog();
				}

			});

			// Cancelling this dialog with back or an outside touch finishes the whole activity,
			// not just the dialog.
			editItemDialog.setOnCancelListener(new Dialog.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}

			});
			break;
		}
		default:
			editItemDialog = super.onCreateDialog(dialogId);
			break;
		}

		return editItemDialog;
	}

	/**
	 * Removes the edit dialog so that the next show builds a new one from the current line item.
	 */
	public void removeProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	/**
	 * Redraws the whole estimate view from the estimate field. It returns from the line-item
	 * editor, rebinds views, redraws items, totals, deposit, related records, discounts and
	 * markups, then rebuilds the footer buttons, action menu and default forms. Each dynamic
	 * container is cleared or hidden before it is refilled, so repeated calls do not duplicate
	 * rows.
	 */
	@Override
	public void updateFields() {
		// The base render runs first. idRow, hidden below, is an inherited view.
		super.updateFields();
		
		// Switches back from the inline editor to the summary, which is why the editor's cancel
		// button only calls this method.
		this.editLineItemLayout.setVisibility(View.GONE);
		this.invoiceViewLayout.setVisibility(View.VISIBLE);

		idRow.setVisibility(View.GONE);
		invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);

		taxText = (TextView) findViewById(R.id.invoice_view_tax);
		customerText = (TextView) findViewById(R.id.customer_text);
		totalAmount = (TextView) findViewById(R.id.invoice_view_total);
		parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
		addressRow = (TableRow) findViewById(R.id.address_row);
		addressText = (TextView) findViewById(R.id.address_text);
		relatedEntityTable = (TableLayout) findViewById(R.id.related_entity_table);
		invoiceDiscountTable = (TableLayout) findViewById(R.id.invoice_discount_table);
		invoiceMarkupTable = (TableLayout) findViewById(R.id.invoice_markup_table);
		editTax = (ImageView) findViewById(R.id.invoice_edit_tax);

		totalRow = (TableRow) findViewById(R.id.estimate_total_row);
		taxRow = (TableRow) findViewById(R.id.estimate_tax_row);
		depositRequiredRow = (TableRow) findViewById(R.id.deposit_required_row);
		depositRequiredText = (TextView) findViewById(R.id.deposit_required);
		depositCollectedRow = (TableRow) findViewById(R.id.deposit_collected_row);
		depositCollectedText = (TextView) findViewById(R.id.deposit_collected);
		addDepositView = (ImageView) findViewById(R.id.add_deposit_btn);

		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		final int currencyFraction = application.getCurrencyDecimalPrecision();
		currencySymbol = application.getCurrencySymbol();


		// Covers the path where only entity was set, such as a parcel passed in the intent or a
		// reply that sets only entity.
		if (entity != null && estimate == null) {
			estimate = (ParcelableEstimate) entity;
		}
		if (estimate != null) {
			// Emptied on each render so that the header and item rows from
			// InvoiceViewItemListViewUtil are not appended to the previous ones.
			itemListLayout = (LinearLayout )findViewById(R.id.invoice_view_item_list_layout);
			itemListLayout.removeAllViews();
			// Both permissions are checked with serviceConnectionWorkOrder; hiding prices also
			// hides the invoice table and the tax and total rows.
			boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);
			boolean canViewCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, serviceConnectionWorkOrder);

			if (canViewPrice) {
				invoiceTable.setVisibility(View.VISIBLE);
			} else {
				invoiceTable.setVisibility(View.GONE);
			}

			final double defaultTaxRate = getDefaultTaxRate();
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			InvoiceViewItemListViewUtil.createInvoiceItemHeaderView(this, itemListLayout, canViewPrice);
			List<ParcelableInvoiceItem> list = estimate.getInvoiceItemList();
			if (list != null && list.size() > 0) {
				OnClickListener itemClickListener = null;
				// Rows become clickable only with EDIT_QUOTE and price visibility; otherwise null
				// is passed as the row listener.
				if (application.hasAccessTo(ActionTypeBO.EDIT_QUOTE, serviceConnectionWorkOrder) && canViewPrice) {
					itemClickListener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each row holds its list position in an index TextView, and the click
							// turns that text back into an item by walking the current list. For
							// example, text "2" selects the third item; missing or unreadable text
							// gives 0, the first item.
							TextView indexText = (TextView) v
									.findViewById(R.id.invoice_view_item_index);
							int clickedIndex = 0;
							if (indexText != null) {
								clickedIndex = StringUtil.getIntValue(indexText.getText().toString(), 0);
							}
							// The walk uses the list held when the click happens, so it follows
							// any estimate that replaced the one the rows were drawn from.
							int index = 0;
							for (ParcelableInvoiceItem invoiceItem : estimate
									.getInvoiceItemList()) {
								if (index == clickedIndex) {
									currentInvoiceItem = invoiceItem;
									break;
								}
								index++;
							}

							showSalesItemMenuDialog();
						}
					};

				}
				InvoiceViewItemListViewUtil.createNewInvoiceItemListView(list, itemListLayout, this, itemClickListener, currencySymbol, canViewCost, canViewPrice, currencyFraction);
				

			}

			if (estimate.getCustomer() != null) {
				customerText.setText(estimate.getCustomer().getCustomerName());
			}
			
			if(estimate.getAddress() != null){
				addressRow.setVisibility(View.VISIBLE);
				addressText.setText(estimate.getAddress().getAddress());
			} else{
				addressRow.setVisibility(View.GONE);
			}
			// Tax is shown as stored on the estimate, while the total is recalculated with the
			// rate from getDefaultTaxRate.
			taxText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getTax(), currencyFraction));
			totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getTotalCalc(defaultTaxRate), currencyFraction));
			
			if(canViewPrice){
				taxRow.setVisibility(View.VISIBLE);
				totalRow.setVisibility(View.VISIBLE);
			} else{
				taxRow.setVisibility(View.GONE);
				totalRow.setVisibility(View.GONE);
			}
			
			// Deposit rows appear only for a positive required deposit. The required amount is
			// rounded to 2 decimals by MathUtil.round, while the collected amount is shown as the
			// raw number.
			if (estimate.getDepositRequiredAmount() > 0) {
				depositRequiredRow.setVisibility(View.VISIBLE);
				depositCollectedRow.setVisibility(View.VISIBLE);
				depositRequiredText.setText(MathUtil.round(estimate.getDepositRequiredAmount(), 2) + "");
				depositCollectedText.setText(estimate.getDepositCollected() + "");
				// The add-deposit icon opens the same payment dialog that the More menu's pay row
				// opens.
				addDepositView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						EstimateViewActivity.this.showPaymentDialog();
					}
					
				});
				
			} else {
				depositRequiredRow.setVisibility(View.GONE);
				depositCollectedRow.setVisibility(View.GONE);
			}
			
			// Each related record gets a type label (sales order, work order, invoice, or blank
			// for any other type) and an underlined id that opens the matching screen. Ids of
			// other types are shown but do nothing when tapped.
			relatedEntityTable.removeAllViews();
			if (estimate.getRelatedEntityList() != null && estimate.getRelatedEntityList().size() > 0) {
				relatedEntityTable.setVisibility(View.VISIBLE);
	
					for (final ParcelableRelatedEntity relatedEntity : estimate.getRelatedEntityList()) {
						
						TableRow relatedEntityRow = new TableRow(this);
						// Columns share a weight sum of 1.0, with 0.30 for the type label and 0.70
						// for the id; the zero widths let the weights decide.
						TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
						trParams.setMargins(3, 3, 3, 3);
						relatedEntityRow.setWeightSum(1.0f);
						relatedEntityRow.setLayoutParams(trParams);
	
						TextView entityTypeText = new TextView(this);
						TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.30f);
						entityTypeText.setLayoutParams(lparams1);
						entityTypeText.setText(relatedEntity.getEntityTypeId() == RalmeToEntityType.SALES_ORDER.getId() ? getResources().getString(R.string.sales_order_title) : 
							relatedEntity.getEntityTypeId() == RalmeToEntityType.WORKORDER.getId() ? getResources().getString(R.string.work_order_title) : 
							relatedEntity.getEntityTypeId() == RalmeToEntityType.INVOICE.getId() ? getResources().getString(R.string.invoice_title) : "");
						relatedEntityRow.addView(entityTypeText);

						TextView entityIdText = new TextView(this);
						lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.70f);
						entityIdText.setLayoutParams(lparams1);
						SpannableString spanString = new SpannableString(relatedEntity.getEntityId() + "");
				        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
						
						entityIdText.setText(spanString);
						entityIdText.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if (relatedEntity.getEntityTypeId() == RalmeToEntityType.SALES_ORDER.getId()) {
									Intent intent = new Intent(EstimateViewActivity.this, SalesOrderActivity.class);
									intent.putExtra("salesOrderId", relatedEntity.getEntityId());
									startActivity(intent);
									
								} else if (relatedEntity.getEntityTypeId() == RalmeToEntityType.WORKORDER.getId()) {
			                        Intent intent = new Intent(EstimateViewActivity.this, WorkOrderActivity.class);
			                        intent.putExtra("workOrderId", relatedEntity.getEntityId());
			                        startActivity(intent);
			                    } else if (relatedEntity.getEntityTypeId() == RalmeToEntityType.INVOICE.getId()) {
			                        Intent intent = new Intent(EstimateViewActivity.this, InvoiceViewActivity.class);
			                        intent.putExtra("invoiceId", relatedEntity.getEntityId());
			                        startActivity(intent);
			
			                    }
							}
						});
						
						relatedEntityRow.addView(entityIdText);
						relatedEntityTable.addView(relatedEntityRow);
						
					}
		
	
			} else {
				relatedEntityTable.setVisibility(View.GONE);
			}
			// The discount table appears only when the client has discount definitions, but its
			// rows come from the estimate's own discount list. Tapping a row selects that discount
			// and offers to delete it.
			Vector<ClientDiscountDTO> discountList = application.getClientDiscountList();
			if(discountList != null && discountList.size() > 0) {
				invoiceDiscountTable.setVisibility(View.VISIBLE);
				invoiceDiscountTable.removeAllViews();
				List<ParcelableInvoiceDiscount> storeDiscountList = estimate.getDiscountList();
				if (storeDiscountList != null) {
					for (final ParcelableInvoiceDiscount discount : storeDiscountList) {
						TableRow discountRow = new TableRow(this);
						TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
						trParams.setMargins(1, 1, 4, 1);
						discountRow.setWeightSum(1.0f);
						discountRow.setLayoutParams(trParams);
		    			
						TextView discountNameText = new TextView(this);
						discountNameText.setGravity(Gravity.LEFT);
						TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.75f);
						discountNameText.setLayoutParams(lparams1);
						discountNameText.setText(discount.getDiscountName());

						// discount type 1 is a percentage
			    		if (discount.getDiscountType() == 1) {
			    			discountNameText.append(" " + discount.getDiscount() + "%");
			    		}
			    		discountRow.addView(discountNameText);
		
					     TextView discountAmountText= new TextView(this);
					     discountAmountText.setGravity(Gravity.RIGHT);
					     TableRow.LayoutParams lparams2 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.25f);
					     discountAmountText.setLayoutParams(lparams2);
					     String text = "";
					     // Percentage discounts show the amount the estimate computes at the
					     // current tax rate; other types show the stored value as money. For
					     // example, a 10% discount shows its computed currency amount, not 10.
					     if (discount.getDiscountType() == 1) {
			             	 text = StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getDiscountAmount(discount, defaultTaxRate), currencyFraction);
				    	 } else{
				    		 text = StringUtil.getFormattedCurrencyString(currencySymbol, discount.getDiscount(), currencyFraction);
				    	 }
					     discountAmountText.setText(text);
					  
					     discountRow.addView(discountAmountText);
		
					     discountRow.setOnClickListener(new OnClickListener() {
		
					    	 @Override
					    	 public void onClick(View arg0) {
					    		 currentDiscount = discount;
					    		 showDeleteDiscountMenuDialog();
					    	 }
		    			
					     });
		
					     invoiceDiscountTable.addView(discountRow);
		    		 }
		    	 }
			} else {
				invoiceDiscountTable.setVisibility(View.GONE);
			}

			// Markups mirror the discount table: the client's markup definitions decide
			// visibility, and the estimate's markup list supplies the rows.
			Vector<ClientMarkupDTO> markupList = application.getClientMarkupList();
			if(markupList != null && markupList.size() > 0) {
				invoiceMarkupTable.setVisibility(View.VISIBLE);
				invoiceMarkupTable.removeAllViews();
				List<ParcelableInvoiceMarkup> storeMarkupList = estimate.getMarkupList();

				if (storeMarkupList != null) {
					for (final ParcelableInvoiceMarkup markup : storeMarkupList) {
						TableRow markupRow = new TableRow(this);
						TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
						trParams.setMargins(1, 1, 4, 1);
						markupRow.setWeightSum(1.0f);
						markupRow.setLayoutParams(trParams);
		    			
						TextView markupNameText = new TextView(this);
						markupNameText.setGravity(Gravity.LEFT);
						TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.75f);
						markupNameText.setLayoutParams(lparams1);
						markupNameText.setText(markup.getMarkupName());

						// markup type 1 is a percentage
			    		if (markup.getMarkupType() == 1) {
			    			markupNameText.append(" " + markup.getMarkup() + "%");
			    		}
			    		
						TextView markupAmountText= new TextView(this);
						
						markupRow.addView(markupNameText);
						
						markupAmountText.setGravity(Gravity.RIGHT);
						TableRow.LayoutParams lparams2 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.25f);
						markupAmountText.setLayoutParams(lparams2);
						String text = "";
						// Percentage markups show the computed amount from the estimate; other
						// types show the stored value as money.
						if (markup.getMarkupType() == 1) {
			             	 text = StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getMarkupAmount(markup, defaultTaxRate), currencyFraction);
				    	 } else {
				    		 text = StringUtil.getFormattedCurrencyString(currencySymbol, markup.getMarkup(), currencyFraction);
				    	 }
						markupAmountText.setText(text);
					  
						markupRow.addView(markupAmountText);
		
						markupRow.setOnClickListener(new OnClickListener() {
		
							@Override
							public void onClick(View arg0) {
								currentMarkup = markup;
								showDeleteMarkupMenuDialog();
							}
		    			
						});
		
						invoiceMarkupTable.addView(markupRow);
					}
		    	 }
			} else {
				invoiceMarkupTable.setVisibility(View.GONE);
			}
		
			// Tax can be changed by hand only when a positive rate applies and sales tax is not
			// automated. INVISIBLE, rather than GONE, keeps the icon's space in the row.
			if(defaultTaxRate > 0d && !application.isAutomatedSalesTax()) {
				editTax.setVisibility(View.VISIBLE);
				editTax.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showTaxDialog();
					}

				});
			} else{
				editTax.setVisibility(View.INVISIBLE);
			}
		}
		// The footer and action menu are rebuilt on every render so that they follow the checkout
		// state and the item count.
		createButtons();
		createActionMenu();

		updateDefaultForms();
		// Posted so that it runs after layout, when the scroll view knows its full content height;
		// it then scrolls to the bottom.
		parentScroll.post(new Runnable() {
		    @Override
		    public void run() {
		    	parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
		    }
		});
	}
	
	/**
	 * Picks the first post-checkout step enabled in the application settings, in the fixed order
	 * PDF, signature, print, email. Each launched screen reports back under VIEW_ESTIMATE_PDF,
	 * CAPTURE_ESTIMATE_SIGNATURE or PRINT_ESTIMATE. With no step enabled, client ids below 20000
	 * get the checkout confirmation and the rest get a refetch.
	 */
	protected void checkoutFlow() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (application.isShowEstimatePdfOptionAfterCheckout()) {
			Intent intent = new Intent(this, EstimatePdfActivity.class);
			intent.putExtra("estimate", estimate);
			intent.putExtra("estimateFlowFlag", true);
			startActivityForResult(intent, VIEW_ESTIMATE_PDF);
		} else if (application.isCaptureEstimateSignatureOptionAfterCheckout()) {
			Intent intent = new Intent(this, EstimateCaptureSignatureActivity.class);
			intent.putExtra("estimate", estimate);
			intent.putExtra("estimateFlowFlag", true);
			if (workOrderForms != null) {
				// Forms held for this estimate go to the signature screen as 'invoiceForms'.
				intent.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) workOrderForms);
			} 
			startActivityForResult(intent, CAPTURE_ESTIMATE_SIGNATURE);
		} else if (application.isPrintEstimateOptionAfterCheckout()) {
			goPrint(PRINT_ESTIMATE);
		} else if (application.isSendEstimateEmailOptionAfterCheckout()) {
			Intent intent = new Intent(this, EntityEmailActivity.class);
			intent.putExtra("estimate", estimate);
			intent.putExtra("estimateFlowFlag", true);
			// The email step reuses the VIEW_ESTIMATE_PDF request code, so its result joins the
			// same checkout handling as the PDF step.
			startActivityForResult(intent, VIEW_ESTIMATE_PDF);
		}
		else if (application.getClientId() < 20000l) {
			// Client id exactly 20000 skips this branch and refetches in the else below.
			checkoutConfirmation();
			
		} else {
			getEntity();
		}
	}

	protected void showPaymentDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        demoBuilder.setTitle(getResources().getString(R.string.pick_payment_method));

        ArrayAdapter<AdapterItem> arrayAdapter = 
          new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // The payment types are re-read each time the dialog opens and kept in paymentTypes for
        // the click handler.
        paymentTypes = application.getPaymentTypeList();
        if (paymentTypes != null && paymentTypes.size() > 0) {
        	for (ParcelablePaymentType paymentType : paymentTypes) {
        		arrayAdapter.add(new AdapterItem(paymentType.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(paymentType.getPaymentTypeId()))));
        	}
        } else {
        	// With no payment types, a single row with id -1 is shown. Clicking it finds an empty
        	// type list in the handler and does nothing.
        	arrayAdapter.add(new AdapterItem(-1, getResources().getString(R.string.no_payment_types)));
        }
 
        // One handler class serves both the list rows and the Cancel button. Cancel arrives with a
        // negative button value and is ignored.
        demoBuilder.setAdapter(arrayAdapter, new PaymentDialogButtonClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
                .create();
        demoBuilder.show();
    }

	/**
	 * Turns the clicked row into the matching payment screen, always for the required deposit
	 * rounded to 2 decimals and tied to the estimate's invoice id.
	 */
	private class  PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
          public void onClick(DialogInterface dialog, int clicked) {
              RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			  double defaultTaxRate = getDefaultTaxRate();
			    
             // List rows arrive as positions from 0 upward; button presses arrive as negative
             // values.
             if (clicked >=0) {
            	
             	if (paymentTypes != null && paymentTypes.size() > 0) {
                     	 int i = 0;
                     	 // Walks the snapshot until the counter reaches the clicked position; for
                     	 // example, row 2 selects the third payment type.
                     	 for (ParcelablePaymentType paymentType : paymentTypes) {
                     		 if (clicked == i) {
                         		double amountToPay = MathUtil.round(estimate.getDepositRequiredAmount(), 2);
                     			long invoiceId = estimate.getInvoiceId();
                         	    switch (paymentType.getPaymentTypeId()) {
                         	    	// These types share the generic payment entry screen, which
                         	    	// receives the type id and reports back as PAY_INVOICE; the
                         	    	// estimate is then refetched.
                         	    	case 1:
                         	    	case 3:
                         	    	case 4:
                         	    	case 5:
                         	    	case 7:
                         	    	case 8:
                         	    	case 9:
                         	    	case 10: {
                         	    		Intent intent = new Intent(EstimateViewActivity.this, AddRetainerPaymentActivity.class);
                         	    		intent.putExtra("estimate", estimate);
                         	    		intent.putExtra("invoiceId", invoiceId);
                         	    		intent.putExtra("balance", amountToPay);
                         	    		intent.putExtra("paymentTypeId", paymentType.getPaymentTypeId());
                         	    		EstimateViewActivity.this.startActivityForResult(intent, PAY_INVOICE);
                         	    		return;
                         	    	}
                         	    	case 2: {
                         	    		// PayPal
                         	    		Intent payPalIntent = new Intent(EstimateViewActivity.this, AddPayPalPaymentActivity.class);
                         	    		// Started without a result code, so nothing in this screen
                         	    		// refreshes the estimate when that screen closes.
                         	    		payPalIntent.putExtra("invoiceId", invoiceId);
                         	    		
                         	    		if (estimate != null) {
                         	    			payPalIntent.putExtra("estimate", estimate);
                         	    		}
                         	    		payPalIntent.putExtra("balance", amountToPay);
                         	    		startActivity(payPalIntent);
                         	    		break;
                         	    	}
                         	    	case 6: {
                         	    		// credit card
                         	    		if (creditCardPaymentProcessorType == 4) {
                         	    			// The Rennonia result is turned into a card payment in
                         	    			// onActivityResult().
                         	    			Intent addPaymentIntent = new Intent(EstimateViewActivity.this, AddRennoniaPaymentActivity.class);
                         	    			// SINGLE_TOP reuses an existing instance of the
                         	    			// payment screen that is already on top instead of
                         	    			// stacking a new one.
                         	    			addPaymentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                         	    			addPaymentIntent.putExtra("amountToPay", amountToPay);
                         	    			startActivityForResult(addPaymentIntent, RENNONIA_PAYMENT_REQUEST_CODE);
                         	    		} else if (creditCardPaymentProcessorType == 2) {
                         	    			// The Simplify screen also gets the work order extras
                         	    			// when a work order came with this screen, and it
                         	    			// reports back as SIMPLIFY_PAYMENT_REQUEST.
                         	    			Intent addCreditCardIntent = new Intent(EstimateViewActivity.this, AddSimplifyPaymentActivity.class);
                         	    			addCreditCardIntent.putExtra("invoiceId", invoiceId);
                         	    			
                         	    			if (workOrder != null) {
                         	    				setWorkOrderIntent(addCreditCardIntent, workOrder);
                         	    			}
                         	    			addCreditCardIntent.putExtra("balance", amountToPay);
                         	    			
                         	    			startActivityForResult(addCreditCardIntent, SIMPLIFY_PAYMENT_REQUEST);
                         	    			
                         	    		}
                         	    		break;
                         	    	}
                         	    }
                         	    
                         	    // Once the matching type is handled, the loop stops; processor
                         	    // values other than 4 and 2 leave card payments with nothing
                         	    // started.
                         	    return;
                     		 }
                     		 
                     		 i++;
                     	 }
                     }
			}
        }
    }

	/**
	 * One-row menu titled with the selected markup. Its handler acts only on row 0, so Cancel,
	 * which arrives with a negative value, does nothing.
	 */
	protected void showDeleteMarkupMenuDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        if (this.currentMarkup != null) {
        	demoBuilder.setTitle(this.currentMarkup.getMarkupName());
        } else {
        	demoBuilder.setTitle("");
        }
        
        ArrayAdapter<AdapterItem> arrayAdapter = 
          new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
 
        // The AdapterItem id is not read by the handler; only the row position 0 matters.
        arrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.delete_markup)));

        demoBuilder.setAdapter(arrayAdapter, new ShowDeleteMarkupDialogButtonClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new ShowDeleteMarkupDialogButtonClickHandler())
                .create();
        demoBuilder.show();
    }

    /**
     * Same one-row pattern as the markup menu, for the selected discount.
     */
    protected void showDeleteDiscountMenuDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        if (this.currentDiscount != null) {
        	demoBuilder.setTitle(this.currentDiscount.getDiscountName());
        } else {
        	demoBuilder.setTitle("");
        }
        
        ArrayAdapter<AdapterItem> arrayAdapter = 
          new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
 
        arrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.delete_discount)));

        demoBuilder.setAdapter(arrayAdapter, new ShowDeleteDiscountDialogButtonClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new ShowDeleteDiscountDialogButtonClickHandler())
                .create();
        demoBuilder.show();
    }

    private class ShowDeleteDiscountDialogButtonClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
      	  // Row 0 is the only row, the delete entry; the null check covers a dialog opened with no
      	  // selection.
      	  if (clicked == 0) {
      		  if (currentDiscount != null) {
      			  removeDiscountFromEstimate(currentDiscount);
      		  }
      	  }
        }
	}
	
	private class ShowDeleteMarkupDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {
			if (clicked == 0) {
				if (currentMarkup != null) {
					removeMarkupFromEstimate(currentMarkup);
				}
			}
		}
	}
    /**
     * Swaps the summary for the inline editor and fills it from currentInvoiceItem. Items with no
     * server id (0 or less) are new: the title becomes add part, quantity defaults to 1 and saving
     * sends an add. Items with an id send an edit. A checked-out estimate stops with a toast
     * before the editor is shown.
     */
    public void showEditLineItem() {

		// The title is set before the checkout check, so a refused add still changes the title.
		if (currentInvoiceItem != null && currentInvoiceItem.getInvoiceItemId() <= 0) {
			updateTitle(getResources().getString(R.string.add_part));
		}
		if (estimate != null && estimate.isCheckoutFlag()) {
			Toast.makeText(this, getResources().getString(R.string.no_edit_checkout_access), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The editor and the summary share one screen; updateFields swaps them back.
		editLineItemLayout.setVisibility(View.VISIBLE);
		invoiceViewLayout.setVisibility(View.GONE);
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		TextView productNameText = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView productDetailsText = (TextView) findViewById(R.id.invoice_item_product_details);

		TableRow rebateRow = (TableRow) findViewById(R.id.rebate_row);
		final TextView skuView = (TextView) findViewById(R.id.sales_order_add_product_sku);

		TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		final EditText descText = (EditText) findViewById(R.id.invoice_item_product_desc);

		final TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);

		final EditText priceView = (EditText) findViewById(R.id.sales_order_add_product_price);
		LinearLayout productImageLayout = (LinearLayout)findViewById(R.id.product_image_layout);
		ImageView productImageView = (ImageView) findViewById(R.id.invoice_item_product_image);
		// Cleared first so that a description typed for an earlier item does not carry over to an
		// item that has none.
		descText.setText("");

		double defaultTaxRate = getDefaultTaxRate();
		
		final EditText rebateView = (EditText) findViewById(R.id.sales_order_add_product_rebate_amount);

		final Spinner rebateTypeSpinner = (Spinner) findViewById(R.id.invoice_item_rebate_spinner);

		final EditText qtyView = (EditText) findViewById(R.id.sales_order_add_product_qty);

		TableRow partNumberRow = (TableRow) findViewById(R.id.invoice_item_partNumber_row);
		scanPartNumber = (EditText) findViewById(R.id.invoice_item_part_number);
		ImageView scanPartNumberView = (ImageView) findViewById(R.id.scan_part_number);
		TableRow manufacturerRow = (TableRow) findViewById(R.id.invoice_item_manufacturer_row);
		EditText manufacturerNumberView = (EditText) findViewById(R.id.invoice_item_manufacturer);

		boolean canViewPrice = !application
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

		qtyView.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		rebateView.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		priceView.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		productImageView.setVisibility(View.GONE);
		boolean canEdit = !application.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE);

		// Row 0 is the amount (id 1) and row 1 the percent (id 2). The setSelection calls below
		// use the row, while the save handler reads the id.
		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(
				this, R.layout.multiline_spinner_item);
		arrayAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		
		AdapterItem adapterItem = new AdapterItem(
				1L, getResources().getString(
						R.string.rebate_amount));
		arrayAdapter.add(adapterItem);

		adapterItem = new AdapterItem(2L,
				getResources().getString(R.string.rebate_percent));
		arrayAdapter.add(adapterItem);


		rebateTypeSpinner.setAdapter(arrayAdapter);
		final int currencyFraction = application.getCurrencyDecimalPrecision();

		// Builds a details block with one line each for model, SKU and description, each shown
		// only when it is non-null.
		if (currentInvoiceItem != null) {
			StringBuilder productDetails = new StringBuilder();
			
			if (currentInvoiceItem.getModel() != null) {
				productDetails.append(getResources().getString(
						R.string.prod_desc_model)
						+ currentInvoiceItem.getModel() + "\n");
			}
			if (currentInvoiceItem.getSku() != null) {
				productDetails.append(getResources().getString(
						R.string.prod_desc_sku)
						+ currentInvoiceItem.getSku() + "\n");
			}
			if (currentInvoiceItem.getDesc() != null) {
				productDetails.append(getResources().getString(
						R.string.prod_desc_desc)
						+ currentInvoiceItem.getDesc() + "\n");
			}
			
			// Images load only for catalogue products while no-catalogue mode is off. The request
			// URL carries the product id and the session token, and a placeholder drawable stands
			// in until the image arrives.
			long noProductCatalogId = application.getNoProductCatalogId();
			if(noProductCatalogId > 0 || currentInvoiceItem.getProductId() <= 0){
				productImageView.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			} else{
				productImageView.setVisibility(View.VISIBLE);
				String imageUrl = drawableManager.getHttpProtocol()
						+ drawableManager.getServerIp()
						+ "/api/device/document/product/"
						+ currentInvoiceItem.getProductId() + "/view.html?tokenId="
						+ application.getTokenId();
				drawableManager.fetchDrawableOnThread(imageUrl, productImageView, getResources().getDrawable(R.drawable.no_image));
			}
			productDetailsText.setText(productDetails.toString());
			productNameText.setText(currentInvoiceItem.getName());
			if (currentInvoiceItem.getDesc() != null
					&& currentInvoiceItem.getDesc().length() > 0) {
				descText.setText(currentInvoiceItem.getDesc());
			}

			// Existing items show their stored quantity; new items start at 1.
			if (currentInvoiceItem.getInvoiceItemId() > 0) {
				qtyView.setText("" + currentInvoiceItem.getQuantity());
				
			} else {
				qtyView.setText("1");
			}

			// With prices visible, an editable price also shows the rebate row, and the rebate
			// permission then overrides that either way. Without price visibility the price row is
			// hidden and the rebate row keeps its layout default.
			if (canViewPrice) {
				priceRow.setVisibility(View.VISIBLE);
				if (canEdit) {
					priceView.setEnabled(true);
					rebateRow.setVisibility(View.VISIBLE);
				} else {
					priceView.setEnabled(false);
				}

				if (application
						.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
					rebateRow.setVisibility(View.VISIBLE);

					// When both a rebate percent and a rebate amount are set, the amount wins
					// because it is applied last. For example, percent 5 with amount 2 leaves the
					// box showing 2 with the amount row selected.
					if (currentInvoiceItem.getRebatePercent() > 0) {
						rebateView.setText(""
								+ currentInvoiceItem.getRebatePercent());
						rebateTypeSpinner.setSelection(1);
					}
					if (currentInvoiceItem.getRebate() > 0) {
						rebateView.setText(""
								+ currentInvoiceItem.getRebate());
						rebateTypeSpinner.setSelection(0);
					}
				} else {
					rebateRow.setVisibility(View.GONE);
				}
			} else {
				priceRow.setVisibility(View.GONE);
			}
			
			// No-catalogue mode hides the rebate row whatever the checks above decided.
			if(noProductCatalogId > 0){
				rebateRow.setVisibility(View.GONE);
			}

			// As in the dialog, a price of zero or less shows as an empty box and is saved back as
			// 0.
			if (currentInvoiceItem.getPrice() > 0) {
				priceView.setText("" + currentInvoiceItem.getPrice());
			} else {
				priceView.setText("");
			}

			// Part number and manufacturer rows appear only for generic parts, such as the lines
			// created by the no-catalogue Add button.
			if (currentInvoiceItem.isGenericPart()) {
				partNumberRow.setVisibility(View.VISIBLE);
				manufacturerRow.setVisibility(View.VISIBLE);
				scanPartNumber.setText(currentInvoiceItem.getPartNumber());
				manufacturerNumberView.setText(currentInvoiceItem.getManufacturer());
			} else {
				partNumberRow.setVisibility(View.GONE);
				manufacturerRow.setVisibility(View.GONE);
			}
			// The scan's result returns under SCAN_PART_NUMBER and fills scanPartNumber, unless
			// the scanned text is blank.
			scanPartNumberView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					scan(SCAN_PART_NUMBER);
				}

			});
		}

		Button cancelButton = (Button) findViewById(R.id.sales_order_add_product_cancel);

		final Button addButton = (Button) findViewById(R.id.sales_order_add_product_add);
		// Final copies let the anonymous save listener capture these views.
		final EditText mPriceView = priceView;
		final EditText mRebateView = rebateView;
		final Spinner mRebateTypeSpinner = rebateTypeSpinner;
		final EditText mManufacturerNumberView = manufacturerNumberView;
		// Copies the editor into currentInvoiceItem in place, putting the quantity into both the
		// quantity and the UM quantity. The rebate goes into the field picked by the spinner, and
		// the other rebate field keeps whatever value the item already had. The item is then
		// edited or added depending on whether it already has a server id.
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ParcelableInvoiceItem result = currentInvoiceItem;

				// Empty or unreadable text saves as 0, the default given to getDoubleValue.
				result.setQuantity(StringUtil.getDoubleValue(qtyView.getText().toString(), 0));
				result.setUmQty(StringUtil.getDoubleValue(qtyView.getText().toString(), 0));
				
				double rebate = StringUtil.getDoubleValue(mRebateView.getText().toString(), 0);
				AdapterItem adapterItem = (AdapterItem) mRebateTypeSpinner
							.getSelectedItem();

				// Id 2 is the percent row built above; any other id is stored as an amount.
				if (adapterItem.getId() == 2) {
					result.setRebatePercent(rebate);
				} else {
					result.setRebate(rebate);
				}
				
				result.setPrice(StringUtil.getDoubleValue(mPriceView.getText().toString(), 0));
				String desc = descText.getText().toString();
				if (desc != null) {
					desc = desc.replaceAll("[\r\n]+", "\n");
				}
				result.setDesc(desc);
				result.setPartNumber(scanPartNumber.getText().toString());
				result.setManufacturer(mManufacturerNumberView.getText().toString());
				
				// Set for both paths, so the add request also carries this item's product id.
				estimate.setEditLineItem(result);
				if (result.getInvoiceItemId() > 0) {
					editEstimateItem();
				} else {
					// A new item travels as a one-element newLineItemList; the add reply replaces
					// the estimate and redraws it.
					List<ParcelableInvoiceItem> newLineItemList = new ArrayList<ParcelableInvoiceItem>();
					newLineItemList.add(result);
					estimate.setNewLineItemList(newLineItemList);
					addEstimateItem();
				}
				rebateView.setText("");
				
			}
		});

		// Cancel just redraws, which also hides the editor; nothing typed is kept, because the
		// fields are only copied on save.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateFields();
			}
		});
	}

	
	/**
	 * Places the FooterItems into six fixed buttons using a layout chosen by count. With 4, slots
	 * 1 and 4 are skipped, so the items land in slots 0, 2, 3 and 5. With 1, the item sits in slot
	 * 1 between two invisible slots. With 2, the items go to slots 0 and 2. With 3, slots 0 to 2
	 * are used; larger counts fill slots in order.
	 */
	protected void addButtons(int buttonSize) {
		if (footerItems != null) {
			Button[] buttons = new Button[6];
			LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons);

			LinearLayout footerIcons = (LinearLayout) findViewById(R.id.buttons_icons);
			LinearLayout footerIconsSecondRow = (LinearLayout) findViewById(R.id.buttons_icons_second_row);

			Button footerButtonOne = (Button) findViewById(R.id.buttonOne);
			Button footerButtonTwo = (Button) findViewById(R.id.buttonTwo);
			Button footerButtonThree = (Button) findViewById(R.id.buttonThree);
			Button footerButtonFour = (Button) findViewById(R.id.buttonFour);
			Button footerButtonFive = (Button) findViewById(R.id.buttonFive);
			Button footerButtonSix = (Button) findViewById(R.id.buttonSix);

			buttons[0] = footerButtonOne;
			buttons[1] = footerButtonTwo;
			buttons[2] = footerButtonThree;
			buttons[3] = footerButtonFour;
			buttons[4] = footerButtonFive;
			buttons[5] = footerButtonSix;
			
			// A count of 0 leaves the footer buttons as they were.
			if (buttonSize > 0) { 
				buttonsLayout.setVisibility(View.VISIBLE);
				if(buttonSize == 4){
					int index = 0; 
					for (int i = 0; i < 6; i++) {
						// Skipped slots are GONE, so the four items in slots 0, 2, 3 and 5 spread
						// over the two rows.
						if(i == 1 || i == 4){
							Log.e("MobiDebug", "button index setting to gone" + i);
							buttons[i].setVisibility(View.GONE);
							continue;
						}
						Log.e("MobiDebug", "button index " + i);
						FooterItem item = footerItems[index++];
						if (item != null) {
							String text = null;
							if (item.getIconText() != null) {
								text = item.getIconText();
							} else {
								text = getResources().getString(
										item.getIconTextId());
							}
							buttons[i].setVisibility(View.VISIBLE);
							buttons[i].setText(text);
							buttons[i].setOnClickListener(item
									.getOnClickListener());
						}
					}
				} else if (buttonSize <= 3) {
					footerIconsSecondRow.setVisibility(View.GONE);
					if (buttonSize == 1) {
						int index = 0; 
						for (int i = 0; i < 6; i++) {
							// Slots 0 and 2 are INVISIBLE rather than GONE; they keep their space
							// so the single button in slot 1 sits centred in the first row.
							if(i > 2){
								Log.e("MobiDebug", "button index setting to gone" + i);
								buttons[i].setVisibility(View.GONE);
							} else if(i == 1){
								Log.e("MobiDebug", "button index " + i);
								FooterItem item = footerItems[index++];
								if (item != null) {
									String text = null;
									if (item.getIconText() != null) {
										text = item.getIconText();
									} else {
										text = getResources().getString(
												item.getIconTextId());
									}
									buttons[i].setVisibility(View.VISIBLE);
									buttons[i].setText(text);
									buttons[i].setOnClickListener(item
											.getOnClickListener());
								}
							} else{
								buttons[i].setVisibility(View.INVISIBLE);
							}
						}
					} else if (buttonSize == 2) {
						int index = 0; 
						for (int i = 0; i < 6; i++) {
							// Slots 0, 2 and 3 take items 0 to 2. With only two items, the null
							// third entry is skipped, so slot 3 keeps its layout default.
							if(i == 1 || i > 3){
								Log.e("MobiDebug", "button index setting to gone" + i);
								buttons[i].setVisibility(View.GONE);
							}
							else{
								Log.e("MobiDebug", "button index " + i);
								FooterItem item = footerItems[index++];
								if (item != null) {
									String text = null;
									if (item.getIconText() != null) {
										text = item.getIconText();
									} else {
										text = getResources().getString(
												item.getIconTextId());
									}
									buttons[i].setVisibility(View.VISIBLE);
									buttons[i].setText(text);
									buttons[i].setOnClickListener(item
											.getOnClickListener());
								}
							}
						}
					} else{
						// This loop walks all six footerItems but shows only the first buttonSize
						// entries; the rest, and null entries, are hidden.
						int index = 0;
						for (FooterItem item : footerItems) {
							if (index < buttonSize) {
								if(item != null){
									String text = null;
									if (item.getIconText() != null) {
										text = item.getIconText();
									} else {
										// Text ids of 0 or less leave the text null; a failing
										// lookup becomes an empty label instead of an exception.
										if(item.getIconTextId() > 0){
											try{
												text = getResources().getString(item.getIconTextId());
											} catch(Throwable t){
												text = "";
											}
										}
									}
									buttons[index].setVisibility(View.VISIBLE);
									buttons[index].setText(text);
									buttons[index].setOnClickListener(item.getOnClickListener());
								} else{
									buttons[index].setVisibility(View.GONE);
								}
							} else {
								buttons[index].setVisibility(View.GONE);
							}
							index++;
						}
						
					}

				} else {
					// Counts of 5 or 6 fill the buttons in order, setting text and listener on
					// each non-null item.
					int index = 0;
					for (FooterItem item : footerItems) {
						if (item != null) {
							String text = null;
							if (item.getIconText() != null) {
								text = item.getIconText();
							} else {
								text = getResources().getString(
										item.getIconTextId());
							}
							buttons[index].setText(text);
							buttons[index].setOnClickListener(item
									.getOnClickListener());
						}
						index++;

					}

					for (int i = index; i < 6; i++) {
						buttons[index].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void editEntity() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ENTITY);
		queryRequest.addAttribute("entityTypeId", entityTypeId);
		queryRequest.addAttribute("entity", entity);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Tax rate precedence, from lowest to highest: the application default (a negative value
	 * counts as 0), then the customer's sales tax if positive, then the estimate's own rate if
	 * positive. For example, default 8, customer 0 and estimate 6.5 give 6.5; default -1 with
	 * nothing else gives 0.
	 */
	public double getDefaultTaxRate() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		double taxRate = application.getDefaultTaxRate();

		if (taxRate < 0) {
			taxRate = 0;	
		}
		if (estimate != null && estimate.getCustomer() != null) {
			if (estimate.getCustomer().getSalesTax() > 0) {
				taxRate = estimate.getCustomer().getSalesTax();
			}
		}
		if (estimate != null && estimate.getSalesTaxRate() > 0) {
			taxRate = estimate.getSalesTaxRate();
		}

		return taxRate;
	}

	/**
	 * Builds the More menu, whose row order MoreDialogButtonClickHandler decodes by position, so
	 * the two must change together. For an estimate with items, the rows are: discount and markup
	 * (open estimates only), signature, checkout (open only), PDF, pay, print (checked out on the
	 * advanced or legacy plans), then one row per quote email or SMS action, or a single
	 * send-email row.
	 */
	protected void showMoreOptionsDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        demoBuilder.setTitle(getResources().getString(R.string.more_options));

        ArrayAdapter<AdapterItem> arrayAdapter = 
            new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
 
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        
        int clickedIndex = 0;
        int emailActionListSize = 0;
        
    	// Discount and markup rows appear only on open estimates with items, and only when the
    	// client has such definitions. They are the leading rows that the handler counts as
    	// optionsIndex.
    	if (estimate != null && estimate.getInvoiceItemList() != null && estimate.getInvoiceItemList().size() > 0 
    			&& !estimate.isCheckoutFlag())  {
	    	Vector<ClientDiscountDTO> discountList = application.getClientDiscountList();
			if(discountList != null && discountList.size() > 0) {
		        arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_add_discount)));
			}
	    	Vector<ClientMarkupDTO> markupList = application.getClientMarkupList();
			if(markupList != null && markupList.size() > 0) {
		        arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_add_markup)));
			}
    	}
    
    	if (estimate != null) {
    		// For example, an open estimate with both definitions gets rows 0 discount, 1 markup,
    		// 2 signature, 3 checkout, 4 PDF, 5 pay and 6 onward for email actions.
    		if (estimate.getInvoiceItemList() != null && estimate.getInvoiceItemList().size() > 0) {
    		    arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_add_signature)));
    			if (!estimate.isCheckoutFlag())  {
    		        arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_checkout)));
    			}
    
    		    arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_view_pdf_full)));
    	        arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_add_pay)));
    	        // Print appears only after checkout and only on the advanced or legacy plans; the
    	        // handler uses the same test to place the first email row.
    	        if (estimate.isCheckoutFlag() && (application.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.ADVANCED.getId() 
    	    			|| application.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.LEGACY.getId())) {
        	        arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_print)));
    	    	}
    	    	// emailEntityActionList is replaced only when the application has an action list.
    	    	// Only quote actions of the email or SMS type are added, in list order.
    	    	Vector<EntityActionDTO> entityActionList = application.getEntityActionList();
    			if (entityActionList != null) {
    	            this.emailEntityActionList = new ArrayList<EntityActionDTO>();
    				for (int i=0; i < entityActionList.size(); i++) {
    					EntityActionDTO entityAction = entityActionList.get(i);
    					if (entityAction.getEntityTypeId() == RalmeToEntityType.QUOTE.getId() 
    							&& (entityAction.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId() || entityAction.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId())) {
    						emailActionListSize++;
    	 			        arrayAdapter.add(new AdapterItem(clickedIndex++, entityAction.getName()));
    	 			        this.emailEntityActionList.add(entityAction);
    					}
    				}
    	    	} 
    			// Without any matching action, one generic send-email row stands in; the handler
    			// falls back to the plain email screen for it.
    			if (emailActionListSize == 0) {
    				arrayAdapter.add(new AdapterItem(clickedIndex++, getResources().getString(R.string.icon_text_send_email)));
    	    	}
    	    	
    		} else {
    			// An estimate without items offers only add product (with the custom product label
    			// when one is set) and add services. The handler reads those as rows 0 and 1.
    			String tableDisplayName = application.getEntitySingular(RalmeToEntityType.PRODUCT.getId());
				String addPartsDisplayString = null;
				if (tableDisplayName != null && !tableDisplayName.isEmpty()) {
		    		addPartsDisplayString = getResources().getString(R.string.add) + " " + tableDisplayName;
				} 
				String addServicesDisplayString = getResources().getString(R.string.icon_text_add_services);
				arrayAdapter.add(new AdapterItem(clickedIndex++, addPartsDisplayString));
    			arrayAdapter.add(new AdapterItem(clickedIndex++, addServicesDisplayString));
    		}
    	}
    	
        demoBuilder.setAdapter(arrayAdapter, new MoreDialogButtonClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new MoreDialogButtonClickHandler())
                .create();
        demoBuilder.show();
    }
	
	/**
	 * Asks for a name, an amount and a type for a discount template of type 3. An empty name falls
	 * back to the template name held in currentDiscount. Spinner ids 1 (percent) and 2 (amount)
	 * become the discount type.
	 */
	protected void showCustomDiscountDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        if(currentDiscount != null) {
        	demoBuilder.setTitle(currentDiscount.getDiscountName());
        } else {
        	demoBuilder.setTitle("");
        }
        
        
        LayoutInflater factory = getLayoutInflater();
        View popup = factory.inflate(R.layout.add_custom_discount, null);
        demoBuilder.setView(popup);
        popup.setBackgroundColor(Color.WHITE);
        
        final EditText discountNameView = (EditText) popup.findViewById(R.id.discount_name);
        final EditText discountAmountView = (EditText) popup.findViewById(R.id.discount_amount);
        final Spinner discountTypeSpinner = (Spinner) popup.findViewById(R.id.discount_type);
        
        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		discountTypeSpinner.setAdapter(arrayAdapter);

	    arrayAdapter.add(new AdapterItem(
				1L, getResources().getString(
						R.string.discount_percent)));

		arrayAdapter.add(new AdapterItem(2L,
				getResources().getString(R.string.discount_amount)));

	    discountNameView.setText("");
        
        // The positive button is Cancel and does nothing, while Save sits on the negative button;
        // the two labels are swapped from the usual positions.
        demoBuilder.setPositiveButton(getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    			}
    	});
        demoBuilder.setNegativeButton(getResources().getString(R.string.general_save), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				double discount = StringUtil.getDoubleValue(discountAmountView.getText().toString(), 0);
    				int discountTypeId = (int) ((AdapterItem) discountTypeSpinner.getSelectedItem()).getId();	
    				ParcelableInvoiceDiscount newDiscount = new ParcelableInvoiceDiscount();
    				newDiscount.setDiscount(discount);
    				
    				String discountName = discountNameView.getText().toString();
    				
    				// The fallback reads currentDiscount, which DiscountClickHandler sets before
    				// opening this dialog.
    				if(discountName == null || discountName.isEmpty()) {
    					newDiscount.setDiscountName(currentDiscount.getDiscountName());
    				} else {
    					newDiscount.setDiscountName(discountName);
    				}
    				newDiscount.setDiscountType(discountTypeId);

    				// This path sends the estimate and the edit line item's product id along with
    				// the discount; the QUERY_ADD_DISCOUNT reply refetches.
    				addDiscountToInvoice(newDiscount);
    			}
    	});
    	
        
        demoBuilder.show();
    }

	/**
	 * Markup counterpart of the custom discount dialog. It reuses the discount layout and its
	 * percent and amount spinner ids as markup types, and falls back to currentMarkup's name.
	 */
	protected void showCustomMarkupDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        if(currentMarkup != null) {
        	demoBuilder.setTitle(currentMarkup.getMarkupName());
        } else {
        	demoBuilder.setTitle("");
        }
        
        
        LayoutInflater factory = getLayoutInflater();
        View popup = factory.inflate(R.layout.add_custom_discount, null);
        demoBuilder.setView(popup);
        popup.setBackgroundColor(Color.WHITE);
        
        final EditText discountNameView = (EditText) popup.findViewById(R.id.discount_name);
        final EditText discountAmountView = (EditText) popup.findViewById(R.id.discount_amount);
        final Spinner discountTypeSpinner = (Spinner) popup.findViewById(R.id.discount_type);
        
        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		discountTypeSpinner.setAdapter(arrayAdapter);

	    arrayAdapter.add(new AdapterItem(
				1L, getResources().getString(
						R.string.discount_percent)));

		arrayAdapter.add(new AdapterItem(2L,
				getResources().getString(R.string.discount_amount)));

	    discountNameView.setText("");
        
        demoBuilder.setPositiveButton(getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    			}
    	});
        demoBuilder.setNegativeButton(getResources().getString(R.string.general_save), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				double markup = StringUtil.getDoubleValue(discountAmountView.getText().toString(), 0);
    				int markupTypeId = (int) ((AdapterItem) discountTypeSpinner.getSelectedItem()).getId();	
    				ParcelableInvoiceMarkup newMarkup = new ParcelableInvoiceMarkup();
    				newMarkup.setMarkup(markup);
    				
    				String markupName = discountNameView.getText().toString();
    				
    				if(markupName == null || markupName.isEmpty()) {
    					newMarkup.setMarkupName(currentMarkup.getMarkupName());
    				} else {
    					newMarkup.setMarkupName(markupName);
    				}
    				newMarkup.setMarkupType(markupTypeId);

    				addMarkupToEstimate(newMarkup);
    			}
    	});
    	
        
        demoBuilder.show();
    }

	/**
	 * Lists the client's discount definitions in order; DiscountClickHandler maps the clicked row
	 * back by the same position.
	 */
	protected void showDiscountDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        demoBuilder.setTitle(getResources().getString(R.string.select_discount));

        ArrayAdapter<AdapterItem> arrayAdapter = 
            new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        Vector<ClientDiscountDTO> discountList = application.getClientDiscountList();
		if(discountList != null && discountList.size() > 0) {
			// The AdapterItem ids carry the client discount ids, but the handler uses only the row
			// position.
			for (int i=0; i < discountList.size(); i++) {
				ClientDiscountDTO discount = discountList.get(i);
				arrayAdapter.add(new AdapterItem(discount.getClientDiscountId(), discount.getDiscountName()));
			}
        }
 
        demoBuilder.setAdapter(arrayAdapter, new DiscountClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new DiscountClickHandler())
                .create();
        demoBuilder.show();
    }

	protected void showMarkupDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        demoBuilder.setTitle(getResources().getString(R.string.select_markup));

        ArrayAdapter<AdapterItem> arrayAdapter = 
            new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        Vector<ClientMarkupDTO> markupList = application.getClientMarkupList();
		if(markupList != null && markupList.size() > 0) {
			for (int i=0; i < markupList.size(); i++) {
				ClientMarkupDTO markup = markupList.get(i);
				arrayAdapter.add(new AdapterItem(markup.getClientMarkupId(), markup.getMarkupName()));
			}
        }
 
        demoBuilder.setAdapter(arrayAdapter, new MarkupClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new MarkupClickHandler())
                .create();
        demoBuilder.show();
    }
	
	/**
	 * Finds the definition at the clicked position. Definitions other than type 3 are copied into
	 * a new discount and sent at once; type 3 first goes through the custom dialog.
	 */
	private class DiscountClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
      	  RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
      	   	  
                // Cancel arrives with a negative value and skips the whole lookup.
                if (clicked >=0) {
                	Vector<ClientDiscountDTO> discountList = application.getClientDiscountList();
                	if(discountList != null && discountList.size() > 0) {
                		for (int i=0; i < discountList.size(); i++) {
                			if (clicked == i) {
                				ClientDiscountDTO discount = discountList.get(i);
                				// discount type 3 asks the user for name and amount
                				if (discount.getDiscountType() == 3) {
                					currentDiscount = new ParcelableInvoiceDiscount();
                					currentDiscount.setDiscount(discount.getDiscount());
                					currentDiscount.setDiscountName(discount.getDiscountName());
                					currentDiscount.setDiscountType(discount.getDiscountType());
                					showCustomDiscountDialog();
                				} else {
                    				ParcelableInvoiceDiscount newDiscount = new ParcelableInvoiceDiscount();
                    				newDiscount.setDiscount(discount.getDiscount());
                    				newDiscount.setDiscountName(discount.getDiscountName());
                    				newDiscount.setDiscountType(discount.getDiscountType());
                    				addDiscountToEstimate(newDiscount);
                				}
                			}
                		}
                	}
                }	
            }
    }
	
	/**
	 * Row 0 opens the inline editor and row 1 deletes the selected item, matching the order of
	 * showSalesItemMenuDialog. The AdapterItem ids 2 and 1 are not read.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
      	  if (currentInvoiceItem != null) {
      		  if(clicked == 0) {
      			  showEditLineItem();
      		  } else if(clicked == 1) {
      			  estimate.setEditLineItem(currentInvoiceItem);
					deleteEstimateItem();
      		  }
      	  }
        }
	}
	
	private class  MoreDialogButtonClickHandler implements DialogInterface.OnClickListener {
		/**
		 * Internal action codes that the clicked row is translated into before dispatch; they are
		 * not the row positions themselves.
		 */
		private static final int CAPTURE_ESTIMATE_SIGNATURE_INDEX = 1;
		private static final int EDIT_ESTIMATE_INDEX = 2;
		private static final int VIEW_ESTIMATE_PDF_INDEX = 3;
		private static final int PRINT_ESTIMATE_INDEX = 4;
		private static final int SEND_ESTIMATE_EMAIL_INDEX = 5;
		private static final int CHECKOUT_INDEX = 6;
		private static final int PAY_ESTIMATE_INDEX = 7;

        public void onClick(DialogInterface dialog, int clicked) {
      	  RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
			double defaultTaxRate = getDefaultTaxRate();
			
      	  if (clicked >= 0) {
  			// With items, rows are decoded against the layout from showMoreOptionsDialog. Without
  			// items, or with no estimate, the add rows at the end apply.
  			if (estimate != null && estimate.getInvoiceItemList() != null && estimate.getInvoiceItemList().size() > 0)  {
  				// Counts the leading discount and markup rows: 0, 1 or 2 depending on which client
  				// definitions exist, and 0 after checkout.
  				int optionsIndex = 0;
  				if (!estimate.isCheckoutFlag()) {
	    			Vector<ClientDiscountDTO> discountList = application.getClientDiscountList();
					if(discountList != null && discountList.size() > 0) {
		  				if (clicked == 0) {
		  					EstimateViewActivity.this.showDiscountDialog();
		  				}
		  				optionsIndex = 1;
					}
					
					Vector<ClientMarkupDTO> markupList = application.getClientMarkupList();
					if(markupList != null && markupList.size() > 0) {
		  				if (clicked == optionsIndex) {
		  					EstimateViewActivity.this.showMarkupDialog();
		  				}
		  				optionsIndex++;
					}
				}

				// options follow the order built in showMoreOptionsDialog()
				int nextIndex = optionsIndex + 1;
				int clickedIndex;
				int emailIndex = 0;
				// Worked example for an open estimate with discounts and markups: optionsIndex 2,
				// so row 2 is signature, 3 checkout, 4 PDF and 5 pay, and row 7 is the second
				// email action (emailIndex 1). Rows below optionsIndex give code 0 and dispatch
				// nothing further.
				if (clicked == optionsIndex) {
					clickedIndex = CAPTURE_ESTIMATE_SIGNATURE_INDEX;
				} else if (!estimate.isCheckoutFlag()) {
					if (clicked == nextIndex) {
						clickedIndex = CHECKOUT_INDEX;
					} else if (clicked == nextIndex + 1) {
						clickedIndex = VIEW_ESTIMATE_PDF_INDEX;
					} else if (clicked == nextIndex + 2) {
						clickedIndex = PAY_ESTIMATE_INDEX;
					} else if (clicked >= nextIndex + 3) {
						emailIndex = clicked - (nextIndex + 3);
						clickedIndex = SEND_ESTIMATE_EMAIL_INDEX;
					} else {
						clickedIndex = 0;
					}
				} else {
					// Checked-out estimates have no checkout row, and print is shown only on the
					// advanced or legacy plans, which shifts the first email row by one. For
					// example, with print shown: row 0 signature, 1 PDF, 2 pay, 3 print, 4 first
					// email.
					boolean printShown = application.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.ADVANCED.getId()
							|| application.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.LEGACY.getId();
					int firstEmailIndex = printShown ? nextIndex + 3 : nextIndex + 2;
					if (clicked == nextIndex) {
						clickedIndex = VIEW_ESTIMATE_PDF_INDEX;
					} else if (clicked == nextIndex + 1) {
						clickedIndex = PAY_ESTIMATE_INDEX;
					} else if (printShown && clicked == nextIndex + 2) {
						clickedIndex = PRINT_ESTIMATE_INDEX;
					} else if (clicked >= firstEmailIndex) {
						emailIndex = clicked - firstEmailIndex;
						clickedIndex = SEND_ESTIMATE_EMAIL_INDEX;
					} else {
						clickedIndex = 0;
					}
				}

	  			// The flow flag is false here, but the result still comes back as
	  			// CAPTURE_ESTIMATE_SIGNATURE and is handled like the checkout step.
	  			if (clickedIndex == CAPTURE_ESTIMATE_SIGNATURE_INDEX) {
					Intent captureSignatureIntent = new Intent(EstimateViewActivity.this, EstimateCaptureSignatureActivity.class);
					captureSignatureIntent.putExtra("estimate", estimate);
					captureSignatureIntent.putExtra("estimateFlowFlag", false);
					
					if (workOrderForms != null) {
						captureSignatureIntent.putParcelableArrayListExtra("invoiceForms", (ArrayList<? extends Parcelable>) workOrderForms);
					}
					startActivityForResult(captureSignatureIntent, CAPTURE_ESTIMATE_SIGNATURE);
	  			} else if (clickedIndex == EDIT_ESTIMATE_INDEX) {
	  				Class editEntityActivityClass = getEditEntityActivityClass();
	  				Intent intent = new Intent(EstimateViewActivity.this, editEntityActivityClass);
	  				intent.putExtra("entity", entity);
	  				intent.putExtra("entityTypeId", entityTypeId);
	  	
	  				startActivity(intent);
	  			} else if (clickedIndex == VIEW_ESTIMATE_PDF_INDEX) {
	    			Intent viewEstimatePdfIntent = new Intent(EstimateViewActivity.this, EstimatePdfActivity.class);
	    			viewEstimatePdfIntent.putExtra("estimate", estimate);
	    			viewEstimatePdfIntent.putExtra("estimateFlowFlag", false);
	    			startActivityForResult(viewEstimatePdfIntent, VIEW_ESTIMATE_PDF_1);
		        } else if (clickedIndex == PAY_ESTIMATE_INDEX) {
		        		// Payment is offered only for a positive required deposit; otherwise a
		        		// toast explains that no deposit is required.
		        		if (estimate.getDepositRequiredAmount() > 0) {
		        			showPaymentDialog();
		        		} else {
		        			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.no_deposit_required));
		        		}
		        
		        } else if (clickedIndex == PRINT_ESTIMATE_INDEX) {
	  				goPrint(PRINT_ESTIMATE);
	  				
	  			} else if (clickedIndex == CHECKOUT_INDEX) {
	  				checkoutConfirmation();
	  			} else if (clickedIndex == SEND_ESTIMATE_EMAIL_INDEX) {
	  				// Email and SMS rows appear on open estimates too, but sending is refused with
	  				// a toast until the estimate is checked out.
	  				if (!estimate.isCheckoutFlag()) {
	  					Toast.makeText(EstimateViewActivity.this, getResources().getString(R.string.not_checkedout_msg), Toast.LENGTH_SHORT).show();
	  				} else {
	  					Log.e("MobiDebug", "emailIndex clicked clickedIndex "+emailIndex+" ,"+clicked+","+nextIndex);
	  					// Uses the action at emailIndex when the list has one at that position;
	  					// otherwise the plain email screen opens without an entity action.
	  					if (emailEntityActionList != null && !emailEntityActionList.isEmpty() && emailEntityActionList.size() > emailIndex){
	  						Log.e("MobiDebug", "emailEntityActionList.size()"+emailEntityActionList.size());
	  						EntityActionDTO entityAction = emailEntityActionList.get(emailIndex);
	  						if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId()) {
	  							Intent emailIntent = new Intent(EstimateViewActivity.this, EntityEmailActivity.class);
	  		        			emailIntent.putExtra("estimate", estimate);
	  		        			emailIntent.putExtra("estimateFlowFlag", false);
	  		        			if (entityAction != null) {
	  		        		    	ParcelableEntityAction parcelableEntityAction = new ParcelableEntityAction(entityAction);
	  			        			emailIntent.putExtra("entityAction", parcelableEntityAction);
	  		        			}
	  	    	        		startActivityForResult(emailIntent, VIEW_ESTIMATE_PDF_1);
	  						} else if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId()) {
	  							Intent smsIntent = new Intent(EstimateViewActivity.this, EntitySmsActivity.class);
	  		        			smsIntent.putExtra("estimate", estimate);
	  		        			smsIntent.putExtra("estimateFlowFlag", false);
	  		        			if (entityAction != null) {
	  		        		    	ParcelableEntityAction parcelableEntityAction = new ParcelableEntityAction(entityAction);
	  		        		    	smsIntent.putExtra("entityAction", parcelableEntityAction);
	  		        			}
	  	    	        		startActivityForResult(smsIntent, VIEW_ESTIMATE_PDF_1);
	  						}
	  					} else {
	    	    			// The generic row and out-of-range positions open the email screen
	    	    			// with the estimate only.
	    	    			Intent emailIntent = new Intent(EstimateViewActivity.this, EntityEmailActivity.class);
	    	    			emailIntent.putExtra("estimate", estimate);
	    	    			emailIntent.putExtra("estimateFlowFlag", false);
	    	        		startActivityForResult(emailIntent, VIEW_ESTIMATE_PDF_1);
	  					}
	  				}
	  			}
  			} else {
  				// Row 0 adds with productTypeId 1 and row 1 with productTypeId 3, matching the
  				// product and service labels built in showMoreOptionsDialog.
  				if (clicked == 0) {
    				Intent addRepairIntent = new Intent(EstimateViewActivity.this, AddPartsEventActivity.class);
					addRepairIntent.putExtra("estimate", estimate);
					if (estimate != null && estimate.getCustomer() != null) {
						addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
					}
					addRepairIntent.putExtra("productTypeId", 1);
					startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
  				} else if (clicked == 1) {
    				Intent addRepairIntent = new Intent(EstimateViewActivity.this, AddPartsEventActivity.class);
					addRepairIntent.putExtra("estimate", estimate);
					if (estimate != null && estimate.getCustomer() != null) {
						addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
					}
					addRepairIntent.putExtra("productTypeId", 3);
					startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
  				}
  			}
      	  }
        }
	}

	/**
	 * Markup counterpart of DiscountClickHandler: it finds the definition by position, sends a
	 * copy at once, or opens the custom markup dialog for type 3.
	 */
	private class MarkupClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
      	  RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
      	   	  
                if (clicked >= 0) {
                	Vector<ClientMarkupDTO> markupList = application.getClientMarkupList();
                	if(markupList != null && markupList.size() > 0) {
                		for (int i=0; i < markupList.size(); i++) {
                			if (clicked == i) {
                				ClientMarkupDTO markup = markupList.get(i);
                				// markup type 3 asks the user for name and amount
                				if (markup.getMarkupType() == 3) {
                					currentMarkup = new ParcelableInvoiceMarkup();
                					currentMarkup.setMarkup(markup.getMarkup());
                					currentMarkup.setMarkupName(markup.getMarkupName());
                					currentMarkup.setMarkupType(markup.getMarkupType());
                					showCustomMarkupDialog();
                				} else {
                    				ParcelableInvoiceMarkup newMarkup = new ParcelableInvoiceMarkup();
                    				newMarkup.setMarkup(markup.getMarkup());
                    				newMarkup.setMarkupName(markup.getMarkupName());
                    				newMarkup.setMarkupType(markup.getMarkupType());
                    				addMarkupToEstimate(newMarkup);
                				}
                			}
                		}
                	}
                }	
            }
    }

	/**
	 * Each row shows the tax name followed by its rate and a percent sign; for example, a tax
	 * named City with rate 2.5 shows "City 2.5%". SalesTaxClickHandler maps rows back by position.
	 */
	protected void showTaxDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        demoBuilder.setTitle(getResources().getString(R.string.select_tax));

        ArrayAdapter<AdapterItem> arrayAdapter = 
            new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        Vector<SalesTaxDTO> taxTypeList = application.getSalesTaxList();
		if(taxTypeList != null && taxTypeList.size() > 0) {
			for (int i=0; i < taxTypeList.size(); i++) {
				SalesTaxDTO taxType = taxTypeList.get(i);
				arrayAdapter.add(new AdapterItem(taxType.getSalesTaxId(), taxType.getSalesTaxName() + " " + taxType.getRate() + "%"));
			}
        }
 
        demoBuilder.setAdapter(arrayAdapter, new SalesTaxClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new SalesTaxClickHandler())
                .create();
        demoBuilder.show();
    }

    private class SalesTaxClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
      	  	RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
      	   	  
                if (clicked >= 0) {
                	Vector<SalesTaxDTO> taxTypeList = application.getSalesTaxList();
                	if(taxTypeList != null && taxTypeList.size() > 0) {
                		for (int i=0; i < taxTypeList.size(); i++) {
                			if (clicked == i) {
                				SalesTaxDTO taxType = taxTypeList.get(i);
                				// Copies the chosen rate, name and id into a new invoice tax.
                				// updateInvoiceTax adds the estimate's ids, and the
                				// QUERY_UPDATE_TAX reply refetches.
                				ParcelableInvoiceTax tax = new ParcelableInvoiceTax();
                				tax.setRate(taxType.getRate());
                				tax.setSalesTaxName(taxType.getSalesTaxName());
                				tax.setSalesTaxId(taxType.getSalesTaxId());
                				updateInvoiceTax(tax);
                			}
                		}
                	}
                }	
            }
    }

	/**
	 * Fills footerItems, at most four entries here, according to access, catalogue mode, plan,
	 * checkout state and client id, then lets addButtons place them by count. Without ADD_QUOTE,
	 * footerItems is still replaced by an empty array but addButtons is not called.
	 */
	@Override
	public void createButtons() {
		footerItems = new FooterItem[6];

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

		String customLabel = mApp.getDevicePrivateLabel();
		boolean canViewPrice = !mApp.hasAccessTo(
				ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, serviceConnectionWorkOrder);

		if (mApp.hasAccessTo(ActionTypeBO.ADD_QUOTE, serviceConnectionWorkOrder)) {
			int addProductsResId = getStringId("icon_text_add_product",
					R.string.icon_text_add_products, customLabel);
			int addServicesResId = getStringId("icon_text_add_services",
					R.string.icon_text_add_services, customLabel);
			int addConsumablesResId = getStringId("icon_text_add_materials",
					R.string.icon_text_add_materials, customLabel);
			String tableDisplayName = mApp
					.getEntitySingular(RalmeToEntityType.PRODUCT.getId());
			String addPartsDisplayString = null;
			if (tableDisplayName != null && !tableDisplayName.isEmpty()) {
				addPartsDisplayString = getResources().getString(R.string.add)
						+ " " + tableDisplayName;
			}
			int buttonCount = 0;

			// No-catalogue mode and the simple plan share a reduced footer: Add plus More on an
			// open estimate (More only once items exist), or Back plus More otherwise.
			if (mApp.getNoProductCatalogId() > 0
					|| mApp.getSubscriptionPlanTypeId() == SubscriptionPlanTypeBO.SIMPLE.getId()) {
				if (estimate != null && !estimate.isCheckoutFlag()) {
					if (mApp.getNoProductCatalogId() > 0) {
						// In no-catalogue mode, Add opens the inline editor on a new generic,
						// non-inventory line bound to the placeholder catalogue product id. The
						// line has no server id yet, so saving sends an add.
						footerItems[buttonCount++] = new FooterItem(
								getDrawableId("add", R.drawable.add_tbg), "add",
								0, getResources().getString(R.string.add),
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
										invoiceItem.setGenericPart(true);
										invoiceItem.setNonInventory(true);
										invoiceItem.setConvertToAsset(false);
										invoiceItem.setProductId(mApp.getNoProductCatalogId());
										invoiceItem.setProductType(1);
										currentInvoiceItem = invoiceItem;
										showEditLineItem();
									}
								});
					} else {
						footerItems[buttonCount++] = new FooterItem(
								getDrawableId("add", R.drawable.add_tbg), "add",
								addProductsResId, addPartsDisplayString,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent addRepairIntent = new Intent(
												EstimateViewActivity.this,
												AddPartsEventActivity.class);
										addRepairIntent.putExtra("estimate", estimate);
										if (estimate != null && estimate.getCustomer() != null) {
											addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
										}
										startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
									}
								});
					}
					// More appears only once the estimate has items, giving a count of 1 or 2 for
					// addButtons.
					if (estimate.getInvoiceItemList() != null && estimate.getInvoiceItemList().size() > 0) {
						footerItems[buttonCount++] = new FooterItem(
								getDrawableId("add", R.drawable.add_tbg), "add", R.string.icon_text_more,
								getResources().getString(R.string.icon_text_more),
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										showMoreOptionsDialog();
									}
								});
					}
				} else {
					footerItems[buttonCount++] = new FooterItem(
							getDrawableId("back", R.drawable.add_tbg), "back",
							R.string.icon_text_back,
							getResources().getString(R.string.icon_text_back),
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									onBackPressed();
								}
							});
					footerItems[buttonCount++] = new FooterItem(
							getDrawableId("add", R.drawable.add_tbg), "add",
							R.string.icon_text_more,
							getResources().getString(R.string.icon_text_more),
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									showMoreOptionsDialog();
								}
							});
				}
			} else {
				if (estimate != null && !estimate.isCheckoutFlag()) {
					// Client ids above 13000 add through AddPartsEventActivity with a
					// 'productTypeId' extra; others use AddInvoiceItemProductActivity with a
					// 'productType' extra. Both return as PRODUCT_REQUESTCODE.
					if (mApp.getClientId() > 13000l) {
						footerItems[buttonCount++] = new FooterItem(
								getDrawableId("add", R.drawable.add_tbg), "add",
								addProductsResId, addPartsDisplayString,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
				    					Intent addRepairIntent = new Intent(EstimateViewActivity.this, AddPartsEventActivity.class);
				    					addRepairIntent.putExtra("estimate", estimate);
										if (estimate != null && estimate.getCustomer() != null) {
											addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
										}
										addRepairIntent.putExtra("productTypeId", 1);
										startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
									}
								});
						
						footerItems[buttonCount++] = new FooterItem(getDrawableId("add", R.drawable.add_tbg), addServicesResId, 
								new OnClickListener() {
						
									@Override
									public void onClick(View v) {
				    					Intent addRepairIntent = new Intent(EstimateViewActivity.this, AddPartsEventActivity.class);
				    					addRepairIntent.putExtra("estimate", estimate);
										if (estimate != null && estimate.getCustomer() != null) {
											addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
										}
										addRepairIntent.putExtra("productTypeId", 3);
										startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
									}
							});
					} else {
						footerItems[buttonCount++] = new FooterItem(
								getDrawableId("add", R.drawable.add_tbg), "add",
								addProductsResId, addPartsDisplayString,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
				    					Intent addRepairIntent = new Intent(EstimateViewActivity.this, AddInvoiceItemProductActivity.class);
				    					addRepairIntent.putExtra("estimate", estimate);
										if (estimate != null && estimate.getCustomer() != null) {
											addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
										}
										addRepairIntent.putExtra("productType", 1);
										startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
									}
								});
						
						footerItems[buttonCount++] = new FooterItem(getDrawableId("add", R.drawable.add_tbg), addServicesResId, 
								new OnClickListener() {
						
									@Override
									public void onClick(View v) {
				    					Intent addRepairIntent = new Intent(EstimateViewActivity.this,  AddInvoiceItemProductActivity.class);
				    					addRepairIntent.putExtra("estimate", estimate);
										if (estimate != null && estimate.getCustomer() != null) {
											addRepairIntent.putExtra("customerId", estimate.getCustomer().getCustomerId());
										}
										addRepairIntent.putExtra("productType", 3);
										startActivityForResult(addRepairIntent, PRODUCT_REQUESTCODE);
									}
							});
					}
					
					// An open estimate always ends with More and Checkout, for four buttons in
					// total, which addButtons lays out in slots 0, 2, 3 and 5.
					footerItems[buttonCount++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), R.string.icon_text_more_options, 
							new OnClickListener() {
					
								@Override
								public void onClick(View v) {
									showMoreOptionsDialog();
								}
						});
					footerItems[buttonCount++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), R.string.icon_text_checkout, 
							new OnClickListener() {
					
								@Override
								public void onClick(View v) {
									// Client ids above 20000 confirm first and continue into
									// checkoutFlow from the QUERY_CHECKOUT_ESTIMATE reply. Others
									// run checkoutFlow first and reach the confirmation
									// afterwards.
									if (mApp.getClientId() > 20000l) {
										checkoutConfirmation();
									} else {
										checkoutFlow();
									}
								}
						});
					
					
				} else if (this.estimate != null) {
					// A checked-out estimate gets More, PDF, Back and Print. Printing here uses
					// PRINT_ESTIMATE_1, so it does not re-enter the checkout flow.
					footerItems[buttonCount++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), R.string.icon_text_more_options, 
							new OnClickListener() {
					
								@Override
								public void onClick(View v) {
			    					showMoreOptionsDialog();
								}
						});
					footerItems[buttonCount++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), R.string.icon_text_view_pdf, 
							new OnClickListener() {
					
								@Override
								public void onClick(View v) {
					    			Intent viewEstimatePdfIntent = new Intent(EstimateViewActivity.this, EstimatePdfActivity.class);
					    			viewEstimatePdfIntent.putExtra("estimate", estimate);
					    			viewEstimatePdfIntent.putExtra("estimateFlowFlag", false);
					    			startActivityForResult(viewEstimatePdfIntent, VIEW_ESTIMATE_PDF_1);
								}
						});
					footerItems[buttonCount++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), R.string.icon_text_back, 
							new OnClickListener() {
					
								@Override
								public void onClick(View v) {
									onBackPressed();
								}
						});
					footerItems[buttonCount++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart_tbg), R.string.icon_text_print, 
							new OnClickListener() {
					
								@Override
								public void onClick(View v) {
									goPrint(PRINT_ESTIMATE_1);
								}
						});
				}
			}
			addButtons(buttonCount);
		}
	}

	/**
	 * Asks before checking out; Yes sits on the negative button and No on the positive one.
	 */
	public void checkoutConfirmation() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		boolean canViewPrice = !application
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		double defaultTaxRate = getDefaultTaxRate();
		new AlertDialog.Builder(EstimateViewActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_checkout)
				.setMessage(R.string.confirm_checkout_estimate_message)
				.setNegativeButton(R.string.general_yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The flag is set locally before the request is sent, so the local
								// estimate already reads as checked out while the request runs;
								// the reply then replaces it.
								estimate.setCheckoutFlag(true);
								checkoutEstimate();
							}
						}).setPositiveButton(R.string.general_no, null)
				.show();
	}

	/**
	 * Printer types 4 to 6 use the Bxl print screen, and every other type, including 1 to 3, uses
	 * the DO print screen. The estimate goes along with the flow flag set.
	 */
	public void goPrint(int requestCode) {
		int printType = ((RalmeToAndroidApplication)getApplication()).getPrinterType();
		Intent printerIntent;
		if(printType == 1 || printType == 2 ||  printType == 3){
			printerIntent = new Intent(EstimateViewActivity.this, DOPrintMainActivity.class);
		} else if(printType == 4 ||  printType == 5 || printType == 6){ 
			printerIntent = new Intent(EstimateViewActivity.this, BxlPrintMainActivity.class);
		} else { 
			printerIntent = new Intent(EstimateViewActivity.this, DOPrintMainActivity.class);
		}
		printerIntent.putExtra("estimate", estimate);
		printerIntent.putExtra("estimateFlowFlag", true);
		// A positive request code starts the print screen for a result; 0 or less starts it
		// without one.
		if (requestCode> 0) {
			startActivityForResult(printerIntent, requestCode);
		} else {
			startActivity(printerIntent);	
		}
		
	}

	/**
	 * Starts a fresh 15-slot action menu. Client ids below 13000 use the base menu entirely.
	 * Others get edit and edit-comments entries when editing is allowed, then the
	 * estimate-specific entries, then whatever callSuperActionMenu adds.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[15];
		actionMenuIndex = 0;
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (application.getClientId() < 13000l) {
			super.createActionMenu();
		} else {

			if (hasEditEntityAccess()) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
						getDrawableId("edit_over", R.drawable.edit_tbg),
						PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Class editEntityActivityClass = getEditEntityActivityClass();
								Intent intent = new Intent(
										EstimateViewActivity.this, editEntityActivityClass);
								intent.putExtra("entity", entity);
								intent.putExtra("entityTypeId", entityTypeId);
								startActivity(intent);
							}
						});


					// The edit-comments screen returns as EDIT_REQUESTCODE with the updated
					// entity.
					actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
							getDrawableId("edit_over", R.drawable.edit_tbg),
							PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit_comments,
							new OnClickListener() {
	
								@Override
								public void onClick(View v) {
				    				Intent editCommentsIntent = new Intent(EstimateViewActivity.this, EditEstimateCommentsActivity.class);
				    				editCommentsIntent.putExtra("estimate", estimate);
				    				startActivityForResult(editCommentsIntent, EDIT_REQUESTCODE);
								}
							});
				
			}

			// Shares the actionMenuIndex counter, so its entries follow the edit entries in the
			// same 15-slot array.
			createEntitySpecificActionMenu();

			callSuperActionMenu();
		}
	}

	@Override
	public void createEntitySpecificActionMenu() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (application.getClientId() < 13000l) {
			// Client ids below 13000 get PDF, email and print entries, plus a discount entry when
			// the client has discount definitions.
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				getDrawableId("view_pdf", R.drawable.documents_tbg),
				PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_view_pdf, new OnClickListener() {

					@Override
					public void onClick(View v) {
		    			Intent viewEstimatePdfIntent = new Intent(EstimateViewActivity.this, EstimatePdfActivity.class);
		    			viewEstimatePdfIntent.putExtra("estimate", estimate);
		    			viewEstimatePdfIntent.putExtra("estimateFlowFlag", false);
		    			startActivityForResult(viewEstimatePdfIntent, VIEW_ESTIMATE_PDF_1);
					}
			});
			
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				getDrawableId("email", R.drawable.messages_tbg),
				PrivateLabelConstantsBO.MESSAGES.getName(), R.string.icon_text_send_email, new OnClickListener() {

					@Override
					public void onClick(View v) {
		    			Intent emailIntent = new Intent(EstimateViewActivity.this, EntityEmailActivity.class);
		    			emailIntent.putExtra("estimate", estimate);
		    			emailIntent.putExtra("estimateFlowFlag", false);
		    			startActivityForResult(emailIntent, VIEW_ESTIMATE_PDF_1);
					}
			});
			
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				getDrawableId("email", R.drawable.nav_print_tbg),
				PrivateLabelConstantsBO.PRINT.getName(), R.string.icon_text_print, new OnClickListener() {

					@Override
					public void onClick(View v) {
						goPrint(PRINT_ESTIMATE_1);
					}
			});
			Vector<ClientDiscountDTO> discountList = application.getClientDiscountList();
			if(discountList != null && discountList.size() > 0) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
					getDrawableId("email", R.drawable.messages_tbg),
					PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_discount, new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							showDiscountDialog();
						}
				});
			}
			
		}

		// Outside the simple plan, each quote entity action of a supported kind becomes a menu
		// entry named after the action.
		if (application.getSubscriptionPlanTypeId() != SubscriptionPlanTypeBO.SIMPLE.getId()){
			Vector<EntityActionDTO> entityActionList = application.getEntityActionList();
			if (entityActionList != null) {
				Log.e("MobiDebug", "entityActionList size "+entityActionList.size());
		
				for (int i=0; i < entityActionList.size(); i++) {
					EntityActionDTO entityAction = entityActionList.get(i);
					if (entityAction != null && entityAction.getEntityTypeId() == RalmeToEntityType.QUOTE.getId()) {
						Log.e("MobiDebug", "entityAction  "+ entityAction.toJson());
						Map<String, String> optionsMap = new HashMap<String, String>();
						if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
							// The action's options are JSON parsed by Gson into a string map.
							// Empty options keep an empty map, so the option reads below fall back
							// to their defaults of 0.
							Type type = new TypeToken<HashMap<String, String>>() {}.getType();
							optionsMap = new Gson().fromJson(entityAction.getOptions(), type);
						}
						if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_WORKORDER_FROM_ESTIMATE.getId()) {
							long workOrderTypeId = EntityActionDTO.getLongOption(optionsMap, "WO_TYPE_ID", 0);
							long newStatusId = EntityActionDTO.getLongOption(optionsMap, "NEW_STATUS", 0);
					
							// Opens the work-order add screen with the estimate, its customer, its
							// id, the action id and the configured work order type.
							actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				 					getDrawableId("workorder", R.drawable.nav_workorders_tbg), 
				 					PrivateLabelConstantsBO.NAV_WORKORDERS.getName(),
				 					R.string.icon_text_add_workorder, entityAction.getName(), 
				 					new OnClickListener() {
		
				 				@Override
				 				public void onClick(View v) {
				 					Intent addWorkOrderIntent = new Intent(EstimateViewActivity.this, WorkOrderAddActivity.class);
		
				 					addWorkOrderIntent.putExtra("estimate", estimate);
				 					addWorkOrderIntent.putExtra("customer", estimate.getCustomer());
				 					addWorkOrderIntent.putExtra("entityId", estimate.getEntityId());
				 					addWorkOrderIntent.putExtra("entityActionId", entityAction.getEntityActionId());
				 					addWorkOrderIntent.putExtra("workOrderTypeId", workOrderTypeId);
				 					startActivity(addWorkOrderIntent);
				 				}
				 			});
						} else if (application.hasFeature(DeviceFeatureType.SALES_ORDERS) 
								&& entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_SALES_ORDER.getId()) {
							// A sales order entry is offered only when the device has the sales
							// orders feature.
							actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("salesorder", R.drawable.sales_returns_tbg), 
			         				PrivateLabelConstantsBO.NAV_SHOPPING_CART.getName(), 
			         				R.string.icon_text_add_sales_order, entityAction.getName(), new OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// The sales order and the invoice are created on the server
									// through an entity action update. The reply,
									// QUERY_UPDATE_ASSET_ENTITY_ACTION, triggers a refetch so the
									// new related record appears.
									BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
									
									ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();
									entityActionUpdate.setEntityActionTypeId(entityAction.getEntityActionTypeId());
									entityActionUpdate.setEntityId(estimate.getEntityId());
									entityActionUpdate.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
									entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
									
									queryRequest.addAttribute("entityActionUpdate", entityActionUpdate);
										
									BaseAsyncTask asyncTask = new BaseAsyncTask(EstimateViewActivity.this);
									asyncTask.execute(queryRequest);
								}
							});
						} else if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.CREATE_INVOICE.getId()) {
							 actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("invoice", R.drawable.invoice_tbg), 
				         				PrivateLabelConstantsBO.INVOICE.getName(), 
				         				R.string.icon_text_add_invoice, entityAction.getName(), new OnClickListener() {
		
								@Override
								public void onClick(View v) {
									BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
									
									ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();
									entityActionUpdate.setEntityActionTypeId(entityAction.getEntityActionTypeId());
									entityActionUpdate.setEntityId(estimate.getEntityId());
									entityActionUpdate.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
									entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
									
									queryRequest.addAttribute("entityActionUpdate", entityActionUpdate);
										
									BaseAsyncTask asyncTask = new BaseAsyncTask(EstimateViewActivity.this);
									asyncTask.execute(queryRequest);
								}
							});
						}
					}
				}
			}
		}

	}

	/**
	 * Dispatches child-screen results by request code. Product screens produce new lines for the
	 * server; edit, scan, print, PDF, signature and payment results redraw, refetch or record a
	 * payment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
	
		if (requestCode == PRODUCT_REQUESTCODE) {
			// RESULT_OK is expected to come with data; a true 'cancelled' extra is treated like a
			// cancel and adds nothing.
			if (resultCode == android.app.Activity.RESULT_OK && !data.getBooleanExtra("cancelled", false)) {
				if (data.hasExtra("invoiceItem")) {
					ParcelableInvoiceItem invoiceItem = data.getParcelableExtra("invoiceItem");
					
					if (invoiceItem != null) {
						// A single returned item becomes a one-element newLineItemList sent by
						// addEstimateItem.
						invoiceItem.setInvoiceItemTypeId(2);
					
						List<ParcelableInvoiceItem> newLineItemList = new ArrayList<ParcelableInvoiceItem>();
						newLineItemList.add(invoiceItem);
						estimate.setNewLineItemList(newLineItemList);
						addEstimateItem();
					}
				} else if (data.hasExtra("loadEvent")) {
					Log.e("MobiDebug", "loadEvent found ");
					ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) data.getParcelableExtra("loadEvent");
					// Each load-event item becomes one or more new lines, and all of them are sent
					// together in one add request.
					if (loadEvent != null && loadEvent.getLoadEventItemList() != null) {
						Log.e("MobiDebug", "loadEvent item list size " + loadEvent.getLoadEventItemList().size());
						List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
						for (ParcelableLoadEventItem loadEventItem : loadEvent.getLoadEventItemList()) {
							Log.e("MobiDebug", "loadEvent item is Kit "+loadEventItem.isKit()+" type "+loadEventItem.getProductKitTypeId());
							// kit type 1 explodes into its component items
							if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 1) {
								if (loadEventItem.getInvoiceItemList() != null) {
									for (ParcelableInvoiceItem kitInvoiceItem : loadEventItem.getInvoiceItemList()) {
										ParcelableInvoiceItem item = kitInvoiceItem.createNewInvoiceItem();
										item.setInventoryStatus(loadEventItem.getInventoryStatus());
										item.setInventorySourceId(loadEventItem.getInventorySourceId());
										item.setInventorySourceTypeId(loadEventItem.getInventorySourceType());
										item.setAddToInvoice(loadEventItem.isAddToInvoice());
										item.setRebate(loadEventItem.getRebate());
										item.setRebatePercent(loadEventItem.getRebatePercent());
										// A component's quantity is multiplied by the kit
										// quantity; for example, a kit taken 3 times with a
										// component of quantity 2 adds a line of 6.
										item.setQuantity(kitInvoiceItem.getQuantity() * loadEventItem.getQty());
										invoiceItemList.add(item);
									}
								}
							} else {
								// Any other entry becomes a single line copying product id,
								// quantity, comments, serial numbers, price, rebates, part number
								// and manufacturer.
								ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
								invoiceItem.setProductId(loadEventItem.getEntityId());
								invoiceItem.setQuantity(loadEventItem.getQty());
								invoiceItem.setDesc(loadEventItem.getComments());
								invoiceItem.setSerialNumbers(loadEventItem.getSerialNumbers());
								invoiceItem.setPrice(loadEventItem.getPrice());
								invoiceItem.setRebate(loadEventItem.getRebate());
								invoiceItem.setRebatePercent(loadEventItem.getRebatePercent());
								invoiceItem.setPartNumber(loadEventItem.getPartNumber());
								invoiceItem.setManufacturer(loadEventItem.getManufacturer());
								// A kit of type 2 stays a single line with fixed item and product
								// types instead of being exploded.
								if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 2) {
									Log.e("MobiDebug", "Non exploding kit ");
									invoiceItem.setInvoiceItemTypeId(3);
									invoiceItem.setProductType(4);
								} else {
									invoiceItem.setProductType(loadEventItem.getProduct().getProductType());
								}

								if (loadEventItem.getProduct() != null) {
									invoiceItem.setName(loadEventItem.getProduct().getName());
									invoiceItem.setTaxable(loadEventItem.getProduct().isTaxable());
									invoiceItem.setTax(loadEventItem.getProduct().getTax());
									invoiceItem.setPriceIncludesTax(loadEventItem.getProduct().isPriceIncludesTax());
									
									// The event item's own cost wins when it is positive;
									// otherwise the catalogue cost is used.
									if(loadEventItem.getCost() > 0d){
										Log.e("MobiDebug", "loadEventItem cost "+loadEventItem.getCost());
										invoiceItem.setCost(loadEventItem.getCost());
									} else{
										invoiceItem.setCost(loadEventItem.getProduct().getCost());
									}

									// The line item type follows the product: kit type 2 gives
									// type 3, product type 1 gives type 2, and anything else gives
									// type 1.
									if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 2) {
										invoiceItem.setInvoiceItemTypeId(3);
										invoiceItem.setProductType(4);
									} else if (loadEventItem.getProduct().getProductType() == 1) {
										invoiceItem.setInvoiceItemTypeId(2);
									} else {
										invoiceItem.setInvoiceItemTypeId(1);
									}
								}
								invoiceItemList.add(invoiceItem);
							}
						}
						estimate.setNewLineItemList(invoiceItemList);
						addEstimateItem();
					}
				}
			}
		} else if(requestCode == EDIT_REQUESTCODE) {
			// Only a RESULT_OK that carries an 'entity' extra replaces the estimate; other results
			// leave it untouched.
			if (resultCode == android.app.Activity.RESULT_OK && data.hasExtra("entity")) {
				entity = data.getParcelableExtra("entity");
				estimate = (ParcelableEstimate) entity;
				updateFields();
			}
		} else if (requestCode == SCAN_PART_NUMBER) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content "+contents);
				// Blank scan results are ignored, leaving the part number field as it was.
				if (contents != null && contents.trim().length() > 0) {
					scanPartNumber.setText(contents);
				}
			}
		} else if (requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				// The search reply, QUERY_SEARCH_PRODUCT_LIST, adds the product only when exactly
				// one matches.
				if (contents != null && contents.trim().length() > 0) {
					getProductList(contents);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == PRINT_ESTIMATE_1 || requestCode == VIEW_ESTIMATE_PDF_1) {
			// Replays the last stored reply through the dispatcher, so whichever branch produced
			// it runs again.
			if (resultCode == android.app.Activity.RESULT_OK && data != null) {
				updateFields(queryResult);
			}
		} else if (requestCode == CAPTURE_ESTIMATE_SIGNATURE || requestCode == PRINT_ESTIMATE 
				|| requestCode == VIEW_ESTIMATE_PDF) {
			if (resultCode == android.app.Activity.RESULT_OK && data != null) {
				// Matches the footer checkout paths: client ids above 20000 checked out before the
				// flow started and only need a refetch, while others reach the checkout
				// confirmation here, after the flow.
				if (application.getClientId() > 20000l) {
					getEntity();
				} else {
					checkoutConfirmation();
				}
			}
		} else if (requestCode == PAY_INVOICE) {
			// A payment recorded on the generic payment screen changes the deposit collected, so
			// the estimate is fetched again.
			if (resultCode == android.app.Activity.RESULT_OK) {
				getEntity();
			}
		} else if (requestCode == RENNONIA_PAYMENT_REQUEST_CODE) {
			//Rennonia Payment
			if (resultCode == android.app.Activity.RESULT_OK) {
				// Reads the transaction id only when the screen supplied one; without it no
				// payment is recorded.
				String transactionId = null;
				if (data != null && data.hasExtra("rennoniaTransactionId")) {
					transactionId = data.getStringExtra("rennoniaTransactionId");
				}
				
				// A payment is recorded only when Rennonia returned a transaction id.
				if (transactionId != null && !transactionId.isEmpty()) {
					Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
					String paymentMethodToken = data.getStringExtra("scToken");
					Double amountToPay = data.getDoubleExtra("amount", 0);

		    		// The payment is tied to the estimate's customer when one is set, and to its
		    		// invoice and estimate ids.
		    		ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
		    		
		    		if (estimate != null && estimate.getCustomer() != null) {
		    			payment.setCustomerId(estimate.getCustomer().getCustomerId());
		        	}
		            
		            double amount =  data.getDoubleExtra("amount", 0);
		            // The amount comes from the returned 'amount' extra, with 0 as the default.
		            payment.setInvoiceId(estimate.getInvoiceId());
		            payment.setAmount(amount);
		            payment.setSimplifyTokenId(transactionId);
		            // The Rennonia transaction id is stored both as the token and as the
		            // transaction id, with payment type 6.
		            payment.setTransactionId(transactionId);
		            payment.setPaymentTypeId(6);
		            payment.setDate(System.currentTimeMillis());
		            payment.setEstimateId(estimate.getEntityId());
		            
		            addSimplifyCreditCardPayment(payment);
			
				}
			}
		} else if (requestCode == SIMPLIFY_PAYMENT_REQUEST) {
			// Simplify Payment: the returned card token is recorded as a card payment of the
			// amount charged.
			if (resultCode == android.app.Activity.RESULT_OK && data != null && data.hasExtra("scToken")) {
				// The customer is set only when the estimate has one; the amount falls back to 0
				// when the extra is missing.
				Toast.makeText(this, getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
				ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
				if (estimate.getCustomer() != null) {
					payment.setCustomerId(estimate.getCustomer().getCustomerId());
				}
				payment.setInvoiceId(estimate.getInvoiceId());
				payment.setAmount(data.getDoubleExtra("amount", 0));
				payment.setSimplifyTokenId(data.getStringExtra("scToken"));
				payment.setPaymentTypeId(6);
				payment.setDate(System.currentTimeMillis());
				addSimplifyCreditCardPayment(payment);
			}
		}
		
	}
	
	/**
	 * Sends the card payment linked to this estimate with workOrderId 0, setting the estimate id
	 * here so that both card paths carry it. This reply type has no branch in this class's
	 * dispatcher, so it goes to the base updateFields.
	 */
	protected void addSimplifyCreditCardPayment(final ParcelableRetainerPayment retainerPayment) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT);
        queryRequest.addAttribute("workOrderId", 0l);
    	 retainerPayment.setEstimateId(estimate.getEntityId());
        queryRequest.addAttribute("payment", retainerPayment);
        
        BaseAsyncTask asyncTask = new BaseAsyncTask(EstimateViewActivity.this);
        asyncTask.execute(queryRequest);
	}


	private void addEstimate() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ESTIMATE);
		queryRequest.addAttribute("estimate", estimate);

		asyncTask.execute(queryRequest);
	}

	/**
	 * Sends the estimate whose checkout flag checkoutConfirmation has just set; the reply is
	 * QUERY_CHECKOUT_ESTIMATE.
	 */
	private void checkoutEstimate() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_CHECKOUT_ESTIMATE);
		queryRequest.addAttribute("estimate", estimate);

		asyncTask.execute(queryRequest);
	}

	/**
	 * Sends the estimate with its newLineItemList. The productId attribute comes from the edit
	 * line item when one is set, else 0, so it can carry the product of an item edited earlier.
	 */
	private void addEstimateItem() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ESTIMATE_ITEM);
		queryRequest.addAttribute("estimate", estimate);
		queryRequest.addAttribute("productId", estimate.getEditLineItem() != null ? estimate.getEditLineItem().getProductId() : 0l);

		asyncTask.execute(queryRequest);
	}

	/**
	 * Sends the discount together with the estimate and the edit line item's product id, unlike
	 * addDiscountToEstimate, which sends only the discount. Both replies arrive as
	 * QUERY_ADD_DISCOUNT.
	 */
	private void addDiscountToInvoice(final ParcelableInvoiceDiscount invoiceDiscount) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_DISCOUNT);
		queryRequest.addAttribute("estimate", estimate);
		
		// Stamps the discount with the estimate's id, the quote entity type and the invoice id
		// before sending.
		if (estimate != null) {
			invoiceDiscount.setEntityId(estimate.getEntityId());
			invoiceDiscount.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
			invoiceDiscount.setInvoiceId(estimate.getInvoiceId());
		}
		queryRequest.addAttribute("discount", invoiceDiscount);
		queryRequest.addAttribute("productId", estimate.getEditLineItem() != null ? estimate.getEditLineItem().getProductId() : 0l);
        
		asyncTask.execute(queryRequest);
	}

	/**
	 * Sends the estimate carrying the changed edit line item; the QUERY_EDIT_ESTIMATE_ITEM reply
	 * replaces the estimate with the recalculated one.
	 */
	private void editEstimateItem() {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_ESTIMATE_ITEM);
		queryRequest.addAttribute("estimate", estimate);
		queryRequest.addAttribute("productId", estimate.getEditLineItem() != null ? estimate.getEditLineItem().getProductId() : 0l);

		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Called for ready-made discount definitions; it stamps the estimate's ids onto the new
	 * discount and sends only the discount.
	 */
	private void addDiscountToEstimate(ParcelableInvoiceDiscount invoiceDiscount) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_DISCOUNT);
		invoiceDiscount.setEntityId(estimate.getEntityId());
		invoiceDiscount.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
		invoiceDiscount.setInvoiceId(estimate.getInvoiceId());
        queryRequest.addAttribute("discount", invoiceDiscount);
		asyncTask.execute(queryRequest);
	}

	/**
	 * Stamps the ids onto the existing discount object from the list before asking the server to
	 * remove it.
	 */
	private void removeDiscountFromEstimate(ParcelableInvoiceDiscount invoiceDiscount) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_REMOVE_DISCOUNT);
		invoiceDiscount.setEntityId(estimate.getEntityId());
		invoiceDiscount.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
		invoiceDiscount.setInvoiceId(estimate.getInvoiceId());

		queryRequest.addAttribute("discount", invoiceDiscount);
		asyncTask.execute(queryRequest);
	}

	/**
	 * Markups follow the same id stamping as discounts, under the 'markup' attribute.
	 */
	private void addMarkupToEstimate(ParcelableInvoiceMarkup invoiceMarkup) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_MARKUP);
		invoiceMarkup.setEntityId(estimate.getEntityId());
		invoiceMarkup.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
		invoiceMarkup.setInvoiceId(estimate.getInvoiceId());

		queryRequest.addAttribute("markup", invoiceMarkup);
		asyncTask.execute(queryRequest);
	}

	private void removeMarkupFromEstimate(ParcelableInvoiceMarkup invoiceMarkup) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_REMOVE_MARKUP);
		invoiceMarkup.setEntityId(estimate.getEntityId());
		invoiceMarkup.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
		invoiceMarkup.setInvoiceId(estimate.getInvoiceId());

		queryRequest.addAttribute("markup", invoiceMarkup);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * The tax carries the estimate's id, the quote entity type and the invoice id; the reply
	 * refetches the estimate.
	 */
	private void updateInvoiceTax(ParcelableInvoiceTax tax) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_TAX);
		
		tax.setEntityId(estimate.getEntityId());
		tax.setEntityTypeId(RalmeToEntityType.QUOTE.getId());
		tax.setInvoiceId(estimate.getInvoiceId());
		Log.e("MobiDebug","in updateInvoiceTax() "+tax.getRate());
		queryRequest.addAttribute("tax", tax);
		asyncTask.execute(queryRequest);
	}

	/**
	 * A checked-out estimate only gets a toast. Otherwise the edit line item is sent for deletion,
	 * and the QUERY_DELETE_ESTIMATE_ITEM reply replaces the estimate.
	 */
	private void deleteEstimateItem() {
		if(estimate.isCheckoutFlag()){
			Toast.makeText(this,getResources().getString(R.string.not_checkedout_msg), Toast.LENGTH_SHORT).show();
		} else{
			BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_ESTIMATE_ITEM);
			queryRequest.addAttribute("estimate", estimate);
			queryRequest.addAttribute("productId", estimate.getEditLineItem() != null ? estimate.getEditLineItem().getProductId() : 0l);

			asyncTask.execute(queryRequest);	
		}
	}

	private void getProductList(String searchString) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		// The scanned text goes into the search's desc field, with the application's work-order
		// inventory type and product type 1.
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(searchString);
		productSearch
				.setInventoryType(((RalmeToAndroidApplication) getApplication())
						.getWorkOrderInventoryType());
		productSearch.setProductType(1);
		queryRequest.addAttribute("searchProduct", productSearch);
		asyncTask.execute(queryRequest);
	}
	
	/**
	 * Item menu for currentInvoiceItem. The rows are edit then delete, and
	 * ShowMenuDialogButtonClickHandler reads them by position.
	 */
	protected void showSalesItemMenuDialog() {
        AlertDialog.Builder demoBuilder = new AlertDialog.Builder(this);
        if (this.currentInvoiceItem != null) {
        	demoBuilder.setTitle(this.currentInvoiceItem.getName());
        } else {
        	demoBuilder.setTitle("");
        }
        
        ArrayAdapter<AdapterItem> arrayAdapter = 
          new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
 
        arrayAdapter.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
        arrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));

        demoBuilder.setAdapter(arrayAdapter, new ShowMenuDialogButtonClickHandler())
                .setPositiveButton(getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler())
                .create();
        demoBuilder.show();
    }
	
	
	/**
	 * Applies the chosen custom status locally, then saves the whole estimate through the
	 * inherited editEntity.
	 */
	@Override
	protected void editCustomStatus(long customStatusId, String customStatusName) {
		if (estimate != null) {
			estimate.setCustomStatus(customStatusName);
			estimate.setCustomStatusId(customStatusId);
			editEntity(estimate);
		}
	}
	
	/**
	 * Returns RESULT_OK with the current estimate and echoes back the action item extras. It also
	 * asks a launching work-order screen to refresh when a work order came with the intent. It
	 * finishes directly instead of calling the base onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
        Log.e("MobiDebug", "workOrder is not null EstimateActivity");
		Intent intent = new Intent();
		setResult(android.app.Activity.RESULT_OK, intent);
		intent.putExtra("estimate", estimate);
		if (workOrder != null) {
			intent.putExtra("refreshWorkOrder", true);
		}
		
		if (actionItem != null) {
			intent.putExtra("actionItem", actionItem);
		}
		if (actionItemResult != null) {
			intent.putExtra("actionItemResult", actionItemResult);
		}
		
		finish();
	}


    public void updateForms() {
    	
    	// The simple plan has no custom forms, matching the check in createEntityUI.
    	if (((RalmeToAndroidApplication) getApplication()).getSubscriptionPlanTypeId() != SubscriptionPlanTypeBO.SIMPLE.getId()){
	     	tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
	     	
	     	if (tableLayout != null) {
		    	tableLayout.removeAllViews();
		    	// The inherited form and field maps are rebuilt before the rows are drawn.
		    	generateFormAndFieldMaps();
	
		    	boolean hasCustomForms = false;
		        if (workOrderForms != null) {
		            for (final ParcelableMobiForm mobiForm : workOrderForms) {
		                // Default forms are skipped here; updateDefaultForms draws those, and only
		                // non-default forms get a row.
		                if (!mobiForm.isDefaultFlag()) {
		                	createForm(mobiForm, tableLayout);
		                	hasCustomForms = true;
		                
		                }
		            }
		        }
		    	
		        // The table is hidden when no non-default form exists.
		        if (hasCustomForms) {
		        	tableLayout.setVisibility(View.VISIBLE);
		        } else {
		        	tableLayout.setVisibility(View.GONE);
		        }
	     	}
	     }
    }
  
    private void createDiscount(final ParcelableInvoiceDiscount discount, TableLayout tableLayout, double taxRate, int currencyFraction) {

		if (discount != null) {

		     TableRow tr;
		         

		     tr = new TableRow(this);
		     TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(
		            TableLayout.LayoutParams.FILL_PARENT,
		            TableLayout.LayoutParams.WRAP_CONTENT);
		     trParams.setMargins(2, 10, 5, 10);
		     tr.setLayoutParams(trParams);
		     tr.setWeightSum(1f);
		     
		     TextView requestTypeText = new TextView(this);
		     requestTypeText.setGravity(Gravity.CENTER_VERTICAL);
		    TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.6f);
		     requestTypeText.setLayoutParams(lparams1);
		     
		     requestTypeText.setText(discount.getDiscountName());

		     tr.addView(requestTypeText);
		     TextView discountAmountText= new TextView(this);
		     discountAmountText.setGravity(Gravity.RIGHT);
		     TableRow.LayoutParams lparams2 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.2f);
		     discountAmountText.setLayoutParams(lparams2);
		     String text = "";
		     if (discount.getDiscountType() == 1) {
               	 text = StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getDiscountAmount(discount, taxRate), currencyFraction);
	    	 } else{
	    		 text = StringUtil.getFormattedCurrencyString(currencySymbol, discount.getDiscount(), currencyFraction);
	    	 }
		     discountAmountText.setText(text);
		  
		     tr.addView(discountAmountText);

	     
		     ImageView scheduledRequestDeleteImage = new ImageView(this);
		     scheduledRequestDeleteImage.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector",
						  R.drawable.delete_tbg_grey)));
		     
		     ScreenControl.getScreenSize(this);
		     
		     TableRow.LayoutParams scheduledRequestDeleteImageParams = new TableRow.LayoutParams(0,60,0.2f);
		         
		     scheduledRequestDeleteImage.setLayoutParams(scheduledRequestDeleteImageParams);
		     scheduledRequestDeleteImage.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					removeDiscountFromEstimate(discount);
				}
		     
		     });
	     
		     tr.addView(scheduledRequestDeleteImage);

		     tableLayout.addView(tr);
		  }
    }

    private void createMarkup(final ParcelableInvoiceMarkup markup, TableLayout tableLayout, double taxRate, int currencyFraction) {

		if (markup != null) {

		     TableRow tr;
		         

		     tr = new TableRow(this);
		     TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(
		            TableLayout.LayoutParams.FILL_PARENT,
		            TableLayout.LayoutParams.WRAP_CONTENT);
		     trParams.setMargins(2, 10, 5, 10);
		     tr.setLayoutParams(trParams);
		     tr.setWeightSum(1f);
		     
		     TextView requestTypeText = new TextView(this);
		     requestTypeText.setGravity(Gravity.CENTER_VERTICAL);
		    TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.6f);
		     requestTypeText.setLayoutParams(lparams1);
		     
		     requestTypeText.setText(markup.getMarkupName());

		     tr.addView(requestTypeText);
		     TextView markupAmountText= new TextView(this);
		     markupAmountText.setGravity(Gravity.RIGHT);
		     TableRow.LayoutParams lparams2 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.2f);
		     markupAmountText.setLayoutParams(lparams2);
		     String text = "";
		     if (markup.getMarkupType() == 1) {
               	 text = StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getMarkupAmount(markup, taxRate), currencyFraction);
	    	 } else{
	    		 text = StringUtil.getFormattedCurrencyString(currencySymbol, markup.getMarkup(), currencyFraction);
	    	 }
		     markupAmountText.setText(text);
		  
		     tr.addView(markupAmountText);

	     
		     ImageView scheduledRequestDeleteImage = new ImageView(this);
		     scheduledRequestDeleteImage.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector",
						  R.drawable.delete_tbg_grey)));
		     
		     ScreenControl.getScreenSize(this);
		     
		     TableRow.LayoutParams scheduledRequestDeleteImageParams = new TableRow.LayoutParams(0,60,0.2f);
		         
		     scheduledRequestDeleteImage.setLayoutParams(scheduledRequestDeleteImageParams);
		     scheduledRequestDeleteImage.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					removeMarkupFromEstimate(markup);
				}
		     
		     });
	     
		     tr.addView(scheduledRequestDeleteImage);

		     tableLayout.addView(tr);
		  }
    }

    
    /**
     * Adds one row per custom form, with the form name and an edit icon that opens the form editor
     * with the form id, the held forms and the estimate.
     */
    private void createForm(final ParcelableMobiForm mobiForm, TableLayout tableLayout) {

		if (mobiForm != null) {

		     TableRow tr;
		         

		     tr = new TableRow(this);
		     TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(
		            TableLayout.LayoutParams.FILL_PARENT,
		            TableLayout.LayoutParams.WRAP_CONTENT);
		     trParams.setMargins(2, 10, 5, 10);
		     tr.setLayoutParams(trParams);
		     tr.setWeightSum(1f);
		     
		     TextView requestTypeText = new TextView(this);
		     requestTypeText.setGravity(Gravity.CENTER_VERTICAL);
		    TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.8f);
		     requestTypeText.setLayoutParams(lparams1);
		     
		     requestTypeText.setText(mobiForm.getName());

		     tr.addView(requestTypeText);

	     
		     ImageView scheduledRequestEditImage = new ImageView(this);
		     scheduledRequestEditImage.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector",
						  R.drawable.edit_tbg_grey)));
		   
		     int screenSize = ScreenControl.getScreenSize(this);		     
		     TableRow.LayoutParams scheduledRequestDeleteImageParams = null;
		     // The edit icon is 60 pixels high on large screens and 30 otherwise, at 0.2 of the
		     // row width.
		     if (screenSize == ScreenControl.LARGE_SCREEN) {
		    	 scheduledRequestDeleteImageParams = new TableRow.LayoutParams(0,60,0.2f);

		     } else {
		    	 scheduledRequestDeleteImageParams = new TableRow.LayoutParams(0,30,0.2f);
		     }
		         
		     scheduledRequestEditImage.setLayoutParams(scheduledRequestDeleteImageParams);
		     scheduledRequestEditImage.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
                    Intent formEditIntent = new Intent(EstimateViewActivity.this, FormEditActivity.class);
                    formEditIntent.putExtra("formId", mobiForm.getId());
                    formEditIntent.putParcelableArrayListExtra("workOrderForms",
                            (ArrayList<? extends Parcelable>) workOrderForms);
                    if (estimate != null) {
                    	formEditIntent.putExtra("viewEstimate", estimate);
                    }

                    // The form editor reports back under the inherited BACKTO_REQUEST_CODE.
                    startActivityForResult(formEditIntent, BACKTO_REQUEST_CODE);
				}
		     
		     });
	     
		     tr.addView(scheduledRequestEditImage);

		     tableLayout.addView(tr);
		  }
    }

    /**
     * Fetches the forms for form holder type 14, the same value createEntityUI stores in
     * mobiFormHolderTypeId. The reply arrives as QUERY_GET_WORKORDER_FORMS.
     */
    public void getWorkOrderForms() {
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        queryRequest.addAttribute("formHolderType", 14);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        // Runs without the task's progress dialog and with its error processing switched off; a
        // failed status is still reported by a toast in the dispatcher.
        asyncTask.setShowProgressDialog(false);
        asyncTask.setProcessError(false);
        asyncTask.execute(queryRequest);
    }  

}
