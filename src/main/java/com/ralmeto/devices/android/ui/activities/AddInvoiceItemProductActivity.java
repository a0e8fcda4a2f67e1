/*
 * Runs a screen where the user searches for a product, fills in an item form for it and returns
 * that item to the calling screen. createUI reads the caller's extras and works out a customer id.
 * It then starts two background queries, one for product categories and one for products. Their
 * results come back through updateFields(BaseQueryResultsDTO), which acts on the query type. Three
 * layouts share the screen: the search list, the advanced search form and the add form. Each
 * helper or button handler that switches between them shows one and hides the other two. Tapping a
 * product sets currentProduct and opens the add form. Its Add button validates the entries, fills
 * invoiceItem and finishes with RESULT_OK. Scanner and add-product sub-activities report back
 * through onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * 
 * Lets the user search for a product and add it as an invoice item.
 */
public class AddInvoiceItemProductActivity extends FormEditBaseActivity implements OnScrollListener {

    /**
     * Holds the search results. updateFields() looks it up again and gives it a new adapter each
     * time it runs with a search result.
     */
    private ListView               listView                   = null;
    /**
     * The three screen-state layouts are looked up in updateFields(), so they stay null until that
     * method has run once.
     */
    private LinearLayout           searchProductLayout;
    private LinearLayout           addProductLayout;
    private LinearLayout           advancedSearchProductLayout;

    /**
     * Product the add form is built from. It is set by a tap on the list or by a product returned
     * from AddProductActivity. Add reads it again to copy id, cost, name and tax flags into a new
     * item and to check stock.
     */
    private ParcelableProduct      currentProduct             = null;
    /**
     * Latest search result. It backs the list adapter and getProductByID.
     */
    List<ParcelableProduct>	       products                   = null;
    /**
     * Item handed back to the caller. While it is null the screen starts in search mode and Add
     * builds a fresh item. When it is set, the add form is filled from its values.
     */
    ParcelableInvoiceItem          invoiceItem                = null;
    ParcelableFilledForm           filledForm                 = null;
    private Spinner                categorySpinner;
    private Spinner                subCategorySpinner;
    /**
     * Categories from the category query. Each one's sub-category list feeds the second spinner
     * through getSubCategories.
     */
    private List<ParcelableProductCategory> productCategoryList;
    private ImageView              advancedSearchImage;
    private ImageView              searchButton;
    private EditText               searchText;
    private ImageView              scanButton;

    /**
     * Replaced in createUI by the application's work order inventory type. It is sent with every
     * search and passed to AddProductActivity.
     */
    private int                    inventoryType              = 1;
    private boolean                manageWorkOrderInventory   = false;
    /**
     * Stays 1 unless the caller passes productType. Value 1 allows the rebate rows and keeps
     * serial numbers on Add. Value 3 hides the rebate rows and sets invoice item type id 1.
     */
    private int                    productType                = 1;
    private long                   invoiceId;
    private ParcelableWorkOrder    workOrder;
    private ParcelableMobiField    mobiField;

    /**
     * Dialog ids. removeCartDialog dismisses SHOW_CART_DIALOG_ID.
     */
    private static final int       ADD_PRODUCT_DIALOG_ID      = 1956;
    private static final int       SHOW_CART_DIALOG_ID        = 1957;
    /**
     * Request codes that onActivityResult uses to tell sub-activity results apart. The QR code
     * result fills the search box and searches. The new-product result opens the add form. The
     * part number result fills the part number field.
     */
    private static final int       PRODUCT_REQUESTCODE        = 1959;
    private static final int       ADD_NEW_PRODUCT_REQUESTCODE = 1960;
    private static final int       QR_CODE_REQUESTCODE        = 2131;
    private static final int       SCAN_PART_NUMBER           = 1961;

    /**
     * Either the image adapter or the plain list adapter, chosen by the application's show-images
     * flag. The item click listener reads products from it by position.
     */
    private ListAdapter            adapter                    = null;

    /**
     * Zero means no customer is known yet. createUI then falls back to the work order's or the
     * estimate's customer, and every search sends the value.
     */
    private long                   customerId                 = 0;
    private EditText               scanText;
    /**
     * Kept as a field because the SCAN_PART_NUMBER result fills it after the scanner activity
     * returns.
     */
    private EditText               scanPartNumber;
    /**
     * When present, every search carries its entity id and the add form hides the price, rebate,
     * serial number and add-to-invoice rows.
     */
    private ParcelablePurchaseRequest purchaseRequest;
    private ParcelableEstimate estimate;
    private ParcelablePurchaseOrder purchaseOrder;

    /**
     * Delegates to the base class. updateFields() registers the list for context menus, but no
     * entries are added here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Order matters here. setContentView must run before any view lookup. The extras must be read
     * before the customer fallback and the first search, because both use customerId, productType
     * and purchaseRequest.
     */
    @Override
    public void createUI() {

	layoutId = R.layout.add_invoice_item;
	title = getResources().getString(R.string.products_list_title);
	// The application's plural name for the product entity replaces the resource title when that
	// name is non-empty.
	RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
	String productsStr = application.getEntityPlural(RalmeToEntityType.PRODUCT.getId());
	if (productsStr != null && !productsStr.isEmpty()) {
	    title = productsStr;
	}
	setContentView(layoutId);

	// Each key is optional. A missing key keeps the field default: productType 1, customerId 0,
	// and null for the purchase request, purchase order and estimate.
	Bundle extras = getIntent().getExtras();
	workOrder = getWorkOrderFromExtras(extras);
	if (extras.containsKey("invoiceId")) {
	    invoiceId = extras.getLong("invoiceId");
	}
	if (extras.containsKey("productType")) {
	    productType = extras.getInt("productType");
	}
	if (extras.containsKey("purchaseRequest")) {
	    purchaseRequest = extras.getParcelable("purchaseRequest");
	}
	if (extras.containsKey("purchaseOrder")) {
	    purchaseOrder = extras.getParcelable("purchaseOrder");
	}
	if (extras.containsKey("estimate")) {
		this.estimate = extras.getParcelable("estimate");
	}
	if (extras.containsKey("customerId")) {
		this.customerId = extras.getLong("customerId");
	}

	// Points the shared image loader at the server before any list adapter or the product image
	// uses it.
	drawableManager.setServerIp(serverIp);
	drawableManager.setSsl(ssl);
	inventoryType = application.getWorkOrderInventoryType();
	manageWorkOrderInventory = application.isManageWorkOrderInventory();

	// An explicit customerId extra above zero wins. Otherwise the work order's customer is used,
	// and the estimate's only when the work order gives none. Example: no extra, a work order
	// without a customer and an estimate customer 42 give 42.
	if (customerId <= 0) {
	    if (workOrder != null && workOrder.getCustomer() != null) {
		customerId = workOrder.getCustomer().getCustomerId();
	    }
	    else if (estimate != null && estimate.getCustomer() != null) {
	    	customerId = estimate.getCustomer().getCustomerId();
	    }
	}

	// Categories are requested first. Their result fills the spinners whenever it arrives, even if
	// the product search finishes earlier.
	getProductCategoryList();

	// A fresh screen has no invoiceItem, so it starts with an unfiltered search using a null
	// description. Otherwise the views are wired directly without searching.
	if (invoiceItem == null) {
	    getProductList(null);
	}
	else {
	    updateFields();
	}
	useNaturalOrientation = true;
    }

    /**
     * Builds a search with only the description filled in. It adds this screen's inventory type,
     * product type, customer and optional purchase request, then runs it on a BaseAsyncTask. The
     * result is handled by updateFields(BaseQueryResultsDTO) under QUERY_SEARCH_PRODUCT_LIST.
     */
    private void getProductList(String key) {
	BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
	BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
	ParcelableProductSearch parcelableProductSearch = new ParcelableProductSearch();
	parcelableProductSearch.setDesc(key);
	parcelableProductSearch.setInventoryType(inventoryType);
	parcelableProductSearch.setProductType(productType);
	parcelableProductSearch.setCustomerId(customerId);
	if (purchaseRequest != null) {
	    parcelableProductSearch.setPurchaseRequestId(purchaseRequest.getEntityId());
	}
	queryDTO.addAttribute("searchProduct", parcelableProductSearch);
	baseAsyncTask.execute(queryDTO);
    }

    /**
     * Runs the same query as getProductList, but the caller's search already carries name, SKU,
     * category and sub-category. This method sets inventory type, product type, customer and
     * purchase request id on it, so both kinds of search filter the same way.
     */
    private void getAdvancedProductList(ParcelableProductSearch parcelableProductSearch) {
	BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
	BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
	parcelableProductSearch.setInventoryType(inventoryType);
	parcelableProductSearch.setProductType(productType);
	parcelableProductSearch.setCustomerId(customerId);
	if (purchaseRequest != null) {
	    parcelableProductSearch.setPurchaseRequestId(purchaseRequest.getEntityId());
	}
	queryDTO.addAttribute("searchProduct", parcelableProductSearch);
	baseAsyncTask.execute(queryDTO);
    }

    /**
     * Acts on background query results by type. A product search replaces products, rebuilds the
     * list through updateFields() and returns to the search layout. A category result fills both
     * spinners, but only on success. Recipients rebuild the property forms. Multiple-choice and
     * lookup results go to the base class. Other types are ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
	if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
	    this.queryResult = queryResultsDTO;
	    products = ((ListQueryResultsDTO) queryResultsDTO).getList();

	    // An empty but non-null list still gets a new adapter, which clears the old rows. A null
	    // list leaves the previous adapter in place.
	    if (products == null || products.size() == 0) {
		Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
	    }
	    updateFields();
	    searchProductLayout.setVisibility(View.VISIBLE);
	    addProductLayout.setVisibility(View.GONE);
	    advancedSearchProductLayout.setVisibility(View.GONE);
	}

	else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
	    customFieldUserList = ((ListQueryResultsDTO) queryResultsDTO).getList();
	    if (customFieldUserList != null) {
		updateDefaultForms();
	    }
	}
	else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
	    if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
		productCategoryList = ((ListQueryResultsDTO) queryResultsDTO).getList();
		updateCategory();
		// Starts with id 0, the "all" entry. getSubCategories matches it only if some category has
		// id 0, so normally the sub-category spinner holds just its own "all" entry.
		updateSubCategory(0);
	    }
	}
	else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
	    super.updateFields(queryResultsDTO);
	}
	else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
	    super.updateFields(queryResultsDTO);
	}
    }

    /**
     * Looks up the views and builds the list adapter when there is a search result. It then wires
     * the search, advanced-search and scan buttons and builds the footer and the action menu. It
     * runs after every search result, so the listeners are set again each time.
     */
    @Override
    public void updateFields() {

	RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
	String currencySymbol = application.getCurrencySymbol();

	listView = (ListView) findViewById(R.id.it_capture_product_list);
	this.searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
	this.addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);
	this.advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);

	// The access flags deny rights, so holding CANNOT_VIEW_PRODUCT_PRICE or
	// CANNOT_VIEW_PRODUCT_COST turns the matching boolean false.
	boolean viewProductPrice = !(application).hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
	boolean viewProductCost = !(application).hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
	boolean manageSalesOrderInventory = ((RalmeToAndroidApplication) getApplication()).isManageSalesOrderInventory();

	// Passed to both adapters, together with the currency symbol, so listed prices use the
	// application's currency precision.
	int priceDecimalPrecision = application.getCurrencyDecimalPrecision();

	// Skipped when editing an existing item or before any result has arrived, so the list keeps
	// whatever adapter it had.
	if (invoiceItem == null && products != null) {

	    if (application.isShowProductImagesInDevice()) {
		// using adapter with thumbnails
		adapter = new SearchProductImageListAdapter(products, this, currencySymbol, viewProductPrice, viewProductCost, manageSalesOrderInventory, drawableManager,
			application.getTokenId(), priceDecimalPrecision);
	    }
	    else {
		adapter = new SearchProductListAdapter(products, this, currencySymbol, viewProductPrice, viewProductCost, manageSalesOrderInventory, drawableManager,
			application.getTokenId(), priceDecimalPrecision);
	    }

	    listView.setAdapter(adapter);
	    listView.setTextFilterEnabled(true);

	    listView.setOnItemClickListener(new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // update layout
		    currentProduct = (ParcelableProduct) adapter.getItem(position);
		    updateAddProductLayout();
		}
	    });
	    registerForContextMenu(listView);
	}

	searchButton = (ImageView) findViewById(R.id.it_search_product);
	advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
	scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);
	searchText = (EditText) findViewById(R.id.it_search_product_string);
	searchButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Only the text box content is sent, as the description filter. The category and SKU
		// filters of the advanced form are not reused.
		getProductList(searchText.getText().toString());
	    }
	});
	advancedSearchImage.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		updateAdvancedSearchProductLayout();

	    }
	});
	scanButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The scanned code comes back through onActivityResult, which puts it in the search box
		// and searches for it.
		scan(QR_CODE_REQUESTCODE);

	    }
	});

	// Only slot 0 is filled. Cancel returns RESULT_OK with cancelled and BACKTO_RESULT set to
	// true, so the caller tells a cancel from an add by the cancelled extra, not by the result
	// code.
	footerItems = new FooterItem[2];

	footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
		new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			Intent cancelledResultIntent = new Intent();
			cancelledResultIntent.putExtra("BACKTO_RESULT", true);
			cancelledResultIntent.putExtra("cancelled", true);
			setResult(Activity.RESULT_OK, cancelledResultIntent);
			finish();
		    }
		});

	// With an existing item the screen opens directly on the add form, hiding the list.
	if (invoiceItem != null) {
	    this.searchProductLayout.setVisibility(View.GONE);
	    this.addProductLayout.setVisibility(View.VISIBLE);
	    this.advancedSearchProductLayout.setVisibility(View.GONE);
	    updateAddProductLayout();
	}
	createActionMenu();
    }

    /**
     * Fills the slots in order. The two add entries come first and only with ADD_PRODUCTS access,
     * then advanced search and cancel. Example: without that access, advanced search takes slot 0,
     * cancel slot 1, and slots 2 to 4 stay null when the base class is called.
     */
    @Override
    public void createActionMenu() {
	actionMenuItems = new ActionMenuItem[5];
	boolean addProduct = ((RalmeToAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.ADD_PRODUCTS);
	int i = 0;
	if (addProduct) {

	    actionMenuItems[i++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product,
		    new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent addProductIntent = new Intent(AddInvoiceItemProductActivity.this, AddProductActivity.class);
			    addProductIntent.putExtra("inventoryType", inventoryType);
			    addProductIntent.putExtra("productType", productType);
			    startActivityForResult(addProductIntent, ADD_NEW_PRODUCT_REQUESTCODE);
			}
		    });
	    actionMenuItems[i++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_product_inventory,
		    new OnClickListener() {
			@Override
			public void onClick(View v) {

			    // Adding stock needs a chosen product. It reuses the new-product request code, so
			    // the returned product opens the add form the same way a brand-new product does.
			    if (currentProduct != null) {
				Intent addProductIntent = new Intent(AddInvoiceItemProductActivity.this, AddProductActivity.class);
				addProductIntent.putExtra("inventoryType", inventoryType);
				addProductIntent.putExtra("product", currentProduct);
				addProductIntent.putExtra("productType", productType);
				startActivityForResult(addProductIntent, ADD_NEW_PRODUCT_REQUESTCODE);
			    }
			    else {
				Toast.makeText(AddInvoiceItemProductActivity.this, getResources().getString(R.string.select_product_for_inventory), Toast.LENGTH_LONG).show();
			    }
			}
		    });
	}

	actionMenuItems[i++] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
		new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			updateAdvancedSearchProductLayout();
		    }
		});

	actionMenuItems[i++] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent cancelledResultIntent = new Intent();
		cancelledResultIntent.putExtra("BACKTO_RESULT", true);
		cancelledResultIntent.putExtra("cancelled", true);
		setResult(Activity.RESULT_OK, cancelledResultIntent);
		finish();
	    }
	});
	super.createActionMenu();
    }

    public void removeCartDialog() {
	removeDialog(SHOW_CART_DIALOG_ID);
    }

    public void removeProductDialog() {
    }

    /**
     * Scans the last search result in a loop. It returns null when there is no result or no id
     * matches. When ids repeat it returns the last match, because the loop never stops early.
     */
    public ParcelableProduct getProductByID(long productId) {
	ParcelableProduct p = null;

	if (products != null) {
	    for (ParcelableProduct part : products) {
		if (part.getProductId() == productId) {
		    p = part;
		}
	    }
	}
	return p;
    }

    /**
     * Shows the advanced form and rebinds its spinners and buttons each time it opens.
     * categorySpinner must be assigned before updateCategory runs, because that method does
     * nothing while the spinner is null. Categories that arrived earlier are applied here.
     */
    private void updateAdvancedSearchProductLayout() {
	this.searchProductLayout.setVisibility(View.GONE);
	this.addProductLayout.setVisibility(View.GONE);
	this.advancedSearchProductLayout.setVisibility(View.VISIBLE);

	final EditText name = (EditText) findViewById(R.id.advanced_search_name);
	final EditText sku = (EditText) findViewById(R.id.advanced_search_sku);
	categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
	subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
	Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);
	Button searchButton = (Button) findViewById(R.id.advanced_search_search);

	updateCategory();
	searchButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// An untouched spinner yields its "all" item with id 0, which is sent as the category or
		// sub-category id. The quick search box is emptied so it does not show a term this search
		// did not use.
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		productSearch.setDesc(name.getText().toString());
		productSearch.setSku(sku.getText().toString());
		AdapterItem category = ((AdapterItem) categorySpinner.getSelectedItem());
		productSearch.setCategoryId(category.getId());
		AdapterItem subCategory = ((AdapterItem) subCategorySpinner.getSelectedItem());
		productSearch.setSubCategoryId(subCategory.getId());
		searchText.setText("");
		getAdvancedProductList(productSearch);
	    }
	});
	cancelButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// return to search product screen
		searchProductLayout.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.GONE);
	    }
	});
    }

    /**
     * Switches to the add form and fills it from currentProduct for a new item, or from
     * invoiceItem when editing. Rows are hidden according to permissions and the calling context.
     * It then binds Add and Cancel. Add either finishes with the item or leaves error marks on the
     * fields.
     */
    private void updateAddProductLayout() {
	this.searchProductLayout.setVisibility(View.GONE);
	this.addProductLayout.setVisibility(View.VISIBLE);
	this.advancedSearchProductLayout.setVisibility(View.GONE);
	RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
	TextView productNameText = (TextView) findViewById(R.id.invoice_item_product_name);
	TextView productDesc = (TextView) findViewById(R.id.invoice_item_product_details);
	final EditText productPrice = (EditText) findViewById(R.id.invoice_item_product_price);
	final EditText productQty = (EditText) findViewById(R.id.invoice_item_product_qty);
	final EditText rebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
	final EditText rebatePercentage = (EditText) findViewById(R.id.invoice_item_product_rebate_percent);
	final EditText serialNumbers = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
	final EditText desc = (EditText) findViewById(R.id.invoice_item_product_desc);

	TableRow priceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
	TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
	TableRow rebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
	TableRow rebatePercentageRow = (TableRow) findViewById(R.id.invoice_item_rebate_pct_row);
	TableRow serialNumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
	TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
	TableRow updateStockRow = (TableRow) findViewById(R.id.return_item_update_stock_row);
	CheckBox updateStock = (CheckBox) findViewById(R.id.return_item_update_stock);
	final ImageView productImage = (ImageView) findViewById(R.id.invoice_item_product_image);
	Spinner unitOfMeasureSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
	TableRow unitOfMeasureRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
	TableRow addToInvoiceRow = (TableRow) findViewById(R.id.purchase_request_add_to_invoice_row);
	final CheckBox addToInvoiceCheckBox = (CheckBox) findViewById(R.id.purchase_request_add_to_invoice);
	TableRow partNumberRow = (TableRow) findViewById(R.id.invoice_item_partNumber_row);
	scanPartNumber = (EditText) findViewById(R.id.invoice_item_part_number);
	ImageView scanPartNumberBtn = (ImageView) findViewById(R.id.scan_part_number);
	TableRow manufacturerRow = (TableRow) findViewById(R.id.invoice_item_manufacturer_row);
	final EditText manufacturerText = (EditText) findViewById(R.id.invoice_item_manufacturer);

	// Without the sign and decimal flags the numeric fields would reject "-" and ".".
	productPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
	productQty.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
	rebate.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
	rebatePercentage.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);

	// Cleared on every opening so a rebate typed for a previous product does not carry over. An
	// edited item refills it further down.
	rebate.setText("");

	if (currentProduct != null) {

	    productNameText.setText(currentProduct.getName());
	    // The product's price is shown as the editable starting value, and the quantity starts at
	    // 1.
	    productPrice.setText("" + currentProduct.getPrice());
	    productQty.setText("1");
	    // Each attribute that is present adds one labelled line and absent ones are skipped.
	    // Example: a product with only a model and a SKU gives two lines.
	    StringBuilder detailsBuilder = new StringBuilder();
	    if (currentProduct.getModel() != null) {

		detailsBuilder.append(getResources().getString(R.string.prod_desc_model) + currentProduct.getModel() + "\n");
	    }
	    if (currentProduct.getSku() != null) {
		detailsBuilder.append(getResources().getString(R.string.prod_desc_sku) + currentProduct.getSku() + "\n");
	    }

	    if (currentProduct.getCategoryName() != null) {
		detailsBuilder.append(getResources().getString(R.string.prod_desc_category) + currentProduct.getCategoryName() + "\n");
	    }
	    if (currentProduct.getSubCategoryName() != null) {
		detailsBuilder.append(getResources().getString(R.string.prod_desc_sub_category) + currentProduct.getSubCategoryName() + "\n");
	    }
	    if (currentProduct.getDesc() != null) {
		detailsBuilder.append(getResources().getString(R.string.prod_desc_desc) + currentProduct.getDesc() + "\n");
	    }
	    if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
		productImage.setVisibility(View.VISIBLE);
		// Built from the HTTP protocol, the server address, the product's image id and the session
		// token. The loader also receives the no_image drawable.
		String imageUrl = ((RalmeToAndroidApplication) getApplication()).getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl()
			+ "/view.html?tokenId=" + application.getTokenId();
		drawableManager.fetchDrawableOnThread(imageUrl, productImage, getResources().getDrawable(R.drawable.no_image));
	    }

	    else {
		productImage.setVisibility(View.GONE);
	    }

	    // Only generic parts show the part number and manufacturer rows. Their values are copied
	    // on Add whenever the fields are non-empty.
	    if (currentProduct.isGenericPart()) {
		partNumberRow.setVisibility(View.VISIBLE);
		manufacturerRow.setVisibility(View.VISIBLE);
	    }
	    else {
		partNumberRow.setVisibility(View.GONE);
		manufacturerRow.setVisibility(View.GONE);
	    }

	    scanPartNumberBtn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    scan(SCAN_PART_NUMBER);

		}
	    });

	    productDesc.setText(detailsBuilder.toString());

	    updateStockRow.setVisibility(View.GONE);
	    desc.setText("");

	    unitOfMeasureRow.setVisibility(View.GONE);
	    addToInvoiceRow.setVisibility(View.GONE);

	    boolean viewProductPrice = !((RalmeToAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
	    serialNumbersRow.setVisibility(View.GONE);
	    descRow.setVisibility(View.VISIBLE);

	    // The rebate rows need visible prices, CAN_EDIT_SALES_ITEM_PRICE and product type 1.
	    // Without edit rights the price is shown but disabled. With edit rights and a product type
	    // other than 1 or 3, the rebate rows keep their current visibility.
	    if (viewProductPrice) {
		priceRow.setVisibility(View.VISIBLE);
		if (application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)) {
		    productPrice.setEnabled(true);
		    if (productType == 1) {
			rebateRow.setVisibility(View.VISIBLE);
			rebatePercentageRow.setVisibility(View.VISIBLE);
		    }
		    else if (productType == 3) {
			descRow.setVisibility(View.VISIBLE);
			rebateRow.setVisibility(View.GONE);
			rebatePercentageRow.setVisibility(View.GONE);
		    }
		}
		else {
		    productPrice.setEnabled(false);
		    rebateRow.setVisibility(View.GONE);
		    rebatePercentageRow.setVisibility(View.GONE);
		}
	    }
	    else {
		priceRow.setVisibility(View.GONE);
		rebateRow.setVisibility(View.GONE);
		rebatePercentageRow.setVisibility(View.GONE);
	    }
	    // Purchase requests and purchase orders hide the price, rebate, serial number and
	    // add-to-invoice rows, whatever the permission checks above decided.
	    if (purchaseRequest != null || purchaseOrder != null) {
		priceRow.setVisibility(View.GONE);
		rebateRow.setVisibility(View.GONE);
		rebatePercentageRow.setVisibility(View.GONE);
		serialNumbersRow.setVisibility(View.GONE);
		addToInvoiceRow.setVisibility(View.GONE);
	    }
	}
	// An existing item overwrites the values just taken from the product, including the rebates
	// and the description.
	if (invoiceItem != null) {
	    productNameText.setText(invoiceItem.getName());
	    productPrice.setText("" + invoiceItem.getPrice());
	    productQty.setText("" + invoiceItem.getQuantity());
	    rebate.setText("" + invoiceItem.getRebate());
	    rebatePercentage.setText("" + invoiceItem.getRebatePercent());

	    serialNumbers.setText("" + invoiceItem.getSerialNumbers());
	    desc.setText("" + invoiceItem.getDesc());
	}

	// preload property forms
	updateDefaultForms();

	// Read once here and captured by the Add handler. It enables the stock check on the quantity.
	final boolean updateInventory = ((RalmeToAndroidApplication) getApplication()).isManageWorkOrderInventory();

	Button cancelButton = (Button) findViewById(R.id.add_product_l_cancel);
	Button addButton = (Button) findViewById(R.id.add_product_l_add);

	// Validates every entry before deciding, so all the errors on the form are marked in a single
	// press.
	addButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {

		boolean errorDetected = false;
		boolean newInvoice = false;

		// A new item takes identity, cost and tax flags from the chosen product. The price,
		// quantity and rebates always come from the fields.
		if (invoiceItem == null) {
		    invoiceItem = new ParcelableInvoiceItem();
		    newInvoice = true;

		    if (currentProduct != null) {
			invoiceItem.setProductId(currentProduct.getProductId());
			invoiceItem.setCost(currentProduct.getCost());
			invoiceItem.setName(currentProduct.getName());
			invoiceItem.setPriceIncludesTax(currentProduct.isPriceIncludesTax());
			invoiceItem.setTaxable(currentProduct.isTaxable());
		    }
		}

		invoiceItem.setPrice(StringUtil.getDoubleValue(productPrice.getText().toString(), 0));

		// validate qty
		String qtyString = productQty.getText().toString();
		double rebatePercentageVal = StringUtil.getDoubleValue(rebatePercentage.getText().toString(), 0);
		double rebateVal = StringUtil.getDoubleValue(rebate.getText().toString(), 0);
		// A blank or whitespace-only quantity is rejected before any parsing, and the quantity is
		// then not stored from this branch.
		if (qtyString == null || qtyString.trim().length() == 0) {
		    String errorMsg = AddInvoiceItemProductActivity.this.getResources().getString(R.string.invalid_qty_view);
		    productQty.setError(errorMsg);
		    errorDetected = true;
		}
		else {
		    double qty = StringUtil.getDoubleValue(productQty.getText().toString(), 0);
		    // A quantity of zero is rejected. A positive quantity above the product's stock is
		    // rejected only for a stocked, non-generic product of type 1, outside estimates,
		    // purchase requests and orders, and only when work order inventory is managed.
		    // Example: stock 3 and entry 5 give invalid_qty_more. Negative entries pass both
		    // checks.
		    if (qty == 0) {
			String errorMsg = AddInvoiceItemProductActivity.this.getResources().getString(R.string.invalid_qty_zero);
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
			ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
			productQty.setError(ssbuilder);
			errorDetected = true;
		    }

		    else if (qty > 0 && currentProduct != null && !currentProduct.isGenericPart() && !currentProduct.isNonInventory()
			    && currentProduct.getProductType() == 1 && estimate == null && purchaseRequest == null
			    && purchaseOrder == null && updateInventory && qty > (currentProduct.getQty())) {
			String errorMsg = AddInvoiceItemProductActivity.this.getResources().getString(R.string.invalid_qty_more);
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
			ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
			productQty.setError(ssbuilder);
			errorDetected = true;
		    }
		    invoiceItem.setQuantity(StringUtil.getDoubleValue(productQty.getText().toString(), 0));
		}

		// Amount and percentage rebates exclude each other, and the error is marked on the
		// percentage field. Example: rebate 5 with percent 10 fails. Rebate 5 with percent 0
		// passes. Both values are stored on the item either way.
		if (rebateVal > 0 && rebatePercentageVal > 0) {
		    String rebateBothInvalidErrorMsg = AddInvoiceItemProductActivity.this.getResources().getString(R.string.rebate_both_invalid);
		    ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
		    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(rebateBothInvalidErrorMsg);
		    ssbuilder.setSpan(fgcspan, 0, rebateBothInvalidErrorMsg.length(), 0);
		    rebatePercentage.setError(ssbuilder);
		    errorDetected = true;
		}
		invoiceItem.setRebate(rebateVal);
		invoiceItem.setRebatePercent(rebatePercentageVal);

		invoiceItem.setQuantity(StringUtil.getDoubleValue(productQty.getText().toString(), 0));

		// Runs of CR and LF collapse into one newline, so blank lines and CRLF endings become
		// single breaks. Example: "a\r\n\r\nb" becomes "a\nb".
		String desString = desc.getText().toString();

		if (desString != null) {
		    desString = desString.replaceAll("[\r\n]+", "\n");
		}

		invoiceItem.setDesc(desString);

		// An empty part number or manufacturer leaves the item's existing value unchanged instead
		// of clearing it.
		String partNumber = scanPartNumber.getText().toString();

		if (partNumber != null && !partNumber.isEmpty()) {
		    Log.e("MobiDebug", "partNumberText " + partNumber);
		    invoiceItem.setPartNumber(partNumber);
		}

		String manufacturer = manufacturerText.getText().toString();

		if (manufacturer != null && !manufacturer.isEmpty()) {
		    Log.e("MobiDebug", "manufacturerText " + manufacturer);
		    invoiceItem.setManufacturer(manufacturer);
		}

		// The add-to-invoice choice is copied only for a purchase request linked to a work order.
		if (purchaseRequest != null && purchaseRequest.getRelatedWorkOrderId() > 0) {
		    invoiceItem.setAddToInvoice(addToInvoiceCheckBox.isChecked());
		}
		// Serial numbers are copied only for type 1 products that carry serial numbers. Type 3
		// instead marks the item with invoice item type id 1.
		if (productType == 1) {
		    if (currentProduct != null && currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0) {
			invoiceItem.setSerialNumbers(serialNumbers.getText().toString());
		    }
		}
		else if (productType == 3) {
		    invoiceItem.setInvoiceItemTypeId(1);
		}

		// The result carries the item under invoiceItem together with BACKTO_RESULT. It has the
		// same shape as the cancel result, minus the cancelled flag.
		if (errorDetected == false) {
		    Intent addedResultIntent = new Intent();
		    addedResultIntent.putExtra("BACKTO_RESULT", true);
		    addedResultIntent.putExtra("invoiceItem", invoiceItem);
		    setResult(Activity.RESULT_OK, addedResultIntent);
		    finish();
		}
		else {
		    // An existing item keeps the values parsed on this attempt even when errors were
		    // found. Only a newly built item is dropped.
		    if (newInvoice) {
			// discard the new item so it is rebuilt on the next attempt
			invoiceItem = null;
		    }
		}
	    }
	});
	cancelButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// return to search product screen
		Log.e("MobiDebug", "Back To Product Search");
		searchProductLayout.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.GONE);
	    }
	});
    }

    /**
     * Handles sub-activity results by request code. Only RESULT_OK results are used. Other codes
     * and result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

	if (requestCode == QR_CODE_REQUESTCODE) {
	    if (resultCode == RESULT_OK) {
		String contents = data.getStringExtra("SCAN_RESULT");
		String format = data.getStringExtra("SCAN_RESULT_FORMAT");
		searchText.setText(contents);
		// The scanned code is shown in the box and becomes the description filter of a new search.
		getProductList(contents);
	    }
	}
	else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
	    if (resultCode == RESULT_OK) {
		// The product returned by AddProductActivity, whether new or with added stock, becomes
		// currentProduct, and the add form is refilled for it.
		currentProduct = data.getParcelableExtra("product");
		updateAddProductLayout();

	    }
	}

	else if (requestCode == SCAN_PART_NUMBER) {
		
		if (resultCode == RESULT_OK) {
		    String contents = data.getStringExtra("SCAN_RESULT");
		    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
		    Log.e("MobiDebug", "scan content " + contents);

		    // Blank scans are ignored, so an empty result never clears a part number already typed
		    // in.
		    if (contents != null && contents.trim().length() > 0) {
			scanPartNumber.setText(contents);

		    }
		}
	}
    }

    /**
     * Finishes without setting a result. By Android default the caller then gets RESULT_CANCELED,
     * unlike the cancel buttons, which return RESULT_OK with the cancelled extra.
     */
    @Override
    public void onBackPressed() {

	finish();

    }

    /**
     * Clears the custom property table. When mobiField has a sub-form, it also resets formMap and
     * fieldMap, registers the sub-form and builds it into the table with filledForm. Nothing
     * happens if the current layout has no such table.
     */
    public void updateDefaultForms() {

	customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
	if (customPropertiesTableLayout != null) {
	    customPropertiesTableLayout.removeAllViews();
	    if (mobiField == null || mobiField.getSubForm() == null) {
		return;
	    }
	    formMap.clear();
	    fieldMap.clear();
	    addFormAndFieldsToMap(mobiField.getSubForm());

	    createForm(filledForm, customPropertiesTableLayout, "", this);

	}
    }

    /**
     * After the base class teardown, releases the drawables of the property table and the root
     * view and drops the image loader reference.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();

	if (customPropertiesTableLayout != null) {
	    unbindDrawables(customPropertiesTableLayout);
	    customPropertiesTableLayout.removeAllViews();
	}

	View woViewRoot = findViewById(R.id.customer_view_root);
	unbindDrawables(woViewRoot);
	if (drawableManager != null) {
	    drawableManager = null;
	}

	System.gc();
    }

    /**
     * Rebuilds the category spinner with an "all" entry of id 0 first, then one entry per
     * category. Selecting any entry rebuilds the sub-category spinner for that id. Nothing happens
     * until the advanced form has looked the spinner up.
     */
    private void updateCategory() {
	if (categorySpinner != null) {
	    final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(AddInvoiceItemProductActivity.this, android.R.layout.simple_spinner_item);
	    statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
	    if (productCategoryList != null && productCategoryList.size() > 0) {
		for (ParcelableProductCategory category : productCategoryList) {

		    statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
		}
	    }
	    categorySpinner.setAdapter(statusTypeAdapter);
	    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		    AdapterItem selectedValue = statusTypeAdapter.getItem(position);
		    updateSubCategory(selectedValue.getId());
		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	    });
	}
    }

    /**
     * Uses the same pattern as updateCategory. The "all" entry with id 0 always comes first, and a
     * null or empty sub-category list leaves it as the only entry.
     */
    private void updateSubCategory(long categoryId) {
	List<ParcelableProductSubCategory> subCategories = getSubCategories(categoryId);
	if (subCategorySpinner != null) {
	    final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(AddInvoiceItemProductActivity.this, android.R.layout.simple_spinner_item);
	    statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
	    if (subCategories != null && subCategories.size() > 0) {
		for (ParcelableProductSubCategory category : subCategories) {

		    statusTypeAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName()));
		}
	    }
	    subCategorySpinner.setAdapter(statusTypeAdapter);
	}
    }

    /**
     * Returns the sub-category list of the first category whose id matches, or null when nothing
     * matches or no categories are loaded.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
	if (productCategoryList != null && productCategoryList.size() > 0) {
	    for (ParcelableProductCategory category : productCategoryList) {
		if (category.getProductCategoryId() == categoryId) {
		    return category.getSubCategoryList();
		}
	    }
	}
	return null;
    }

    /**
     * Requests categories with setProcessError(false) and no progress dialog.
     * updateFields(BaseQueryResultsDTO) receives the result under QUERY_GET_PRODUCT_CATEGORY_LIST
     * and uses it only on STATUS_SUCCESS.
     */
    public void getProductCategoryList() {
	BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
	BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
	baseAsyncTask.setProcessError(false);
	baseAsyncTask.setShowProgressDialog(false);
	baseAsyncTask.execute(queryDTO);
    }

    /**
     * busyScrolling is true while the list is being touched or flung and false once it is idle.
     * Any other state leaves it unchanged.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	switch (scrollState) {
	case OnScrollListener.SCROLL_STATE_IDLE:
	    busyScrolling = false;
	    break;
	case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	    busyScrolling = true;
	    break;
	case OnScrollListener.SCROLL_STATE_FLING:
	    busyScrolling = true;
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
