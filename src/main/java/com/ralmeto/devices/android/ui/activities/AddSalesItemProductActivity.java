/*
 * Lets the user pick a product and turn it into a sales order line item or a sales return item,
 * which is handed back to the calling activity through setResult. createUI reads the intent extras
 * and starts asynchronous queries for categories and products. Their results come back through
 * updateFields(queryResult), which builds the sorted product list. Tapping a product, or getting
 * one back from the new-product screen, switches to the add panel that updateAddProductLayout
 * fills in. The search list, advanced search and add panels share one layout, and only one of them
 * is visible at a time. The add button checks quantity, unit of measure, stock, serial numbers
 * and, when needed, a price-change authorization before it finishes with a "lineItem" extra.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

import com.ralmeto.device.common.dto.AuthorizedUserDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.ProductDetailsAttributeDTO;
import com.ralmeto.device.common.dto.ProductDetailsElementDTO;
import com.ralmeto.device.common.util.DomUtil;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.widget.InputFilterDecimalMinMax;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

/**
 * Takes custom form handling, footer and action menu rendering, drawableManager, busyScrolling and
 * the query result fields from its base class. It implements OnScrollListener so that the scroll
 * state can set busyScrolling.
 */
public class AddSalesItemProductActivity  extends FormEditBaseActivity implements OnScrollListener {


    private static final int SOCKET_DATA_TIMEOUT = 90000;

    private static final int SOCKET_CONNECTION_TIMEOUT = 60000;

    /**
     * Used in getProductDetails both as the size of the char buffer for each read and as the
     * initial capacity of the StringWriter that gathers the whole response.
     */
    private static final int BUFFER_SIZE = 8192;

    private ListView listView;
    /**
     * The request codes let onActivityResult tell apart a product search scan, a serial number
     * scan and a return from the new-product screen. The *_DIALOG_ID values are the managed dialog
     * ids passed to showDialog, removeDialog and onCreateDialog.
     */
    private static final int QR_CODE_REQUESTCODE = 2131;
    private static final int ADD_SERIAL_NUMBER_SCAN = 1963;
    private static final int SHOW_CART_DIALOG_ID = 1957;
    /**
     * The form definition behind the custom properties table; updateDefaultForms only rebuilds
     * that table when this field and its sub form are both non-null.
     */
    private ParcelableMobiField mobiField ;
    private ImageView scanButton;
    private ImageView searchButton;
    private ImageView advancedSearchImage;
    private EditText searchText;
    private LinearLayout advancedSearchProductLayout;
    /**
     * The product whose details the add panel shows. It is set by a list tap or by a returned new
     * product, and the add button reads it, so it must be set before updateAddProductLayout runs.
     */
    private ParcelableProduct currentProduct = null;
    private ParcelableSalesOrder salesOrder;
    private LinearLayout searchProductLayout;
    private LinearLayout addProductLayout;
    /**
     * The latest search result list. updateFields() sorts it in place by name and getProductByID
     * scans it.
     */
    List<ParcelableProduct> products = null;
    private List<ParcelableProductCategory> productCategoryList;
    private TableLayout productDetailsLayout;
    /**
     * Non-null while an existing line item is being edited. A list tap or a returned new product
     * resets it to null, so the add button builds a fresh item from currentProduct.
     */
    ParcelableInvoiceItem invoiceItem = null;
    ParcelableFilledForm filledForm = null;
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
    private LinearLayout headerLayout = null;
    /**
     * createUI replaces this with the application's sales order inventory type, or with 4 when the
     * sales order's type id is 3. The value 4 sends every search to the store product query and
     * selects the store list adapter.
     */
    private int inventoryType = 3;
    /**
     * The product type sent with every search. createUI overrides it with the "productType" extra
     * when that key is present.
     */
    private int productType = 1;
    private ImageView serialNumberScanImage;
    private CheckBox allSerialNmbersChecked;
    private EditText serialNumbersView;
    /**
     * The serial numbers ticked in the checkbox table. Because it is a set, the select-all
     * listener and each row's own listener can both add the same value without making a duplicate,
     * and its size gives the count that the add button compares with the quantity.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    /**
     * Holds every per-serial checkbox so that the select-all box can tick or untick all of them.
     * updateAddProductLayout clears it before it rebuilds the table.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

    ListAdapter listAdapter = null;
    private boolean salesReturnFlag = false;
    private ParcelableSalesReturn salesReturn;
    private static final int AUTHORIZATION_DIALOG_ID = 1961;
    /**
     * The customer used to scope product searches. It comes from the "customerId" extra, or, when
     * that is missing or not positive, from the sales order's customer in createUI.
     */
    private long customerId;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Must run before any other method here, since it sets the content view that every
     * findViewById call depends on. Each extra is read only when its key is present, so a missing
     * key keeps the field's default value.
     */
    public void createUI() {
        layoutId = R.layout.add_invoice_item;

        title = getResources().getString(R.string.add_product_list_title);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        // The configured plural name for the product entity replaces the default title only when
        // it is non-null and non-empty.
        String entityPlural =application.getEntityPlural(RalmeToEntityType.PRODUCT.getId());
        if(entityPlural!=null&&!entityPlural.isEmpty())
            title=entityPlural;

        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {

            if (extras.containsKey("productType")) {
                productType = extras.getInt("productType");
            }
            if (extras.containsKey("salesReturnFlag")) {
                salesReturnFlag = extras.getBoolean("salesReturnFlag");
            }
            if(extras.containsKey("salesOrder")) {
                salesOrder = (ParcelableSalesOrder)extras.getParcelable("salesOrder");
            }
            if(extras.containsKey("salesReturn")) {
                salesReturn = (ParcelableSalesReturn)extras.getParcelable("salesReturn");
            }
            if(extras.containsKey("customerId")) {
                customerId = extras.getLong("customerId");
            }
        }
        // The drawable manager needs the server address and SSL flag before the list adapters or
        // the add panel ask it for product images.
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        inventoryType =application.getSalesOrderInventoryType();
        // A sales order whose type id is 3 forces the store inventory mode, whatever the
        // application setting is.
        if(salesOrder != null&&salesOrder.getTypeId()==3){
            inventoryType = 4;
        }
        // Falls back to the sales order's customer only when no positive id arrived in the extras,
        // so an explicit extra always wins.
        if(customerId<=0&&salesOrder != null&&salesOrder.getCustomer()!=null){
            customerId = salesOrder.getCustomer().getCustomerId();
        }
        Log.d("MobiDebug"," SalesOrderInventoryType in createUI "+inventoryType);

        // The category query and the product query run in parallel, and each result lands in its
        // own branch of updateFields(queryResult). When a line item is already being edited, the
        // product search is skipped and the panels are filled directly.
        getProductCategoryList();
        if(invoiceItem==null) {
            getInitalProductList();
        }else{
            updateFields();
        }
        useNaturalOrientation = true;
    }

    /**
     * Sends the first product search when the screen opens. It prefers the customerId field over
     * the sales order's customer. It sends the return's sales order id only when that id is
     * positive.
     */
    private void getInitalProductList() {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = null;
        if (inventoryType == 4) {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
        } else {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        ParcelableProductSearch searchProduct = new ParcelableProductSearch();
        if(customerId>0){
            searchProduct.setCustomerId(customerId);
        }else if(salesOrder!=null&&salesOrder.getCustomer()!=null&&salesOrder.getCustomer().getCustomerId()>0){
            searchProduct.setCustomerId(salesOrder.getCustomer().getCustomerId());
        }
        if(salesReturn!=null&&salesReturn.getSalesOrderId()>0){
            searchProduct.setSalesOrderId(salesReturn.getSalesOrderId());
        }
        searchProduct.setInventoryType(inventoryType);
        searchProduct.setProductType(productType);

        request.addAttribute("searchProduct", searchProduct);
        task.execute(request);
    }

    /**
     * Repeats the search last saved in the application, so the same criteria are used again. When
     * none is saved, it builds a default that asks for all products of the assigned store from the
     * cache. It then sets the customer, return order and inventory type, and saves the search
     * back.
     */
    private void getProductList() {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = null;
        if (inventoryType == 4) {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
        } else {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        ParcelableProductSearch searchProduct = new ParcelableProductSearch();
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        searchProduct = application.getParcelableProductSearch();
        if(searchProduct ==null) {
            searchProduct = new ParcelableProductSearch();
            searchProduct.setStoreId(application.getAssignedStoreId());
            searchProduct.setDesc(null);
            searchProduct.setFromCache(true);
            searchProduct.setProductType(productType);
            searchProduct.setAllProducts(true);
        }
        if(customerId>0){
            searchProduct.setCustomerId(customerId);
        }else if(salesOrder!=null&&salesOrder.getCustomer()!=null&&salesOrder.getCustomer().getCustomerId()>0){
            searchProduct.setCustomerId(salesOrder.getCustomer().getCustomerId());
        }
        // Unlike the first search, this sets the sales order id whenever a return is present, even
        // when that id is zero or negative.
        if(salesReturn!=null){
            searchProduct.setSalesOrderId(salesReturn.getSalesOrderId());
        }
        searchProduct.setInventoryType(inventoryType);
        request.addAttribute("searchProduct", searchProduct);
        application.setParcelableProductSearch(searchProduct);
        task.execute(request);
    }

    /**
     * Free-text search, used by the search button and the product scan. It always builds a new
     * search object with fromCache and allProducts off. Here the sales order's customer takes
     * priority over the customerId field, which is the reverse of the first search.
     */
    private void getProductList(String productName) {

        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = null;
        if (inventoryType == 4) {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
        } else {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        ParcelableProductSearch searchProduct = new ParcelableProductSearch();
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        searchProduct.setStoreId(application.getAssignedStoreId());
        searchProduct.setDesc(productName);
        searchProduct.setFromCache(false);
        searchProduct.setAllProducts(false);
        searchProduct.setInventoryType(inventoryType);
        searchProduct.setProductType(productType);
        if(salesOrder!=null&&salesOrder.getCustomer()!=null&&salesOrder.getCustomer().getCustomerId()>0){
            searchProduct.setCustomerId(salesOrder.getCustomer().getCustomerId());
        }else if(customerId>0){
            searchProduct.setCustomerId(customerId);
        }
        request.addAttribute("searchProduct", searchProduct);
        // Saved in the application so that a later getProductList() call repeats this exact
        // search.
        application.setParcelableProductSearch(searchProduct);
        task.execute(request);
    }

    /**
     * The caller fills in name, SKU, category and subcategory. This method adds the store, product
     * type, inventory type, customer and cache flags, then saves the search in the application and
     * runs it.
     */
    private void getAdvancedProductList(ParcelableProductSearch searchProduct) {

        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = null;
        if (inventoryType == 4) {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
        } else {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        searchProduct.setInventoryType(inventoryType);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        searchProduct.setStoreId(application.getAssignedStoreId());
        searchProduct.setProductType(productType);
        searchProduct.setFromCache(false);
        searchProduct.setAllProducts(false);
        if(salesOrder!=null&&salesOrder.getCustomer()!=null&&salesOrder.getCustomer().getCustomerId()>0){
            searchProduct.setCustomerId(salesOrder.getCustomer().getCustomerId());
        }else if(customerId>0){
            searchProduct.setCustomerId(customerId);
        }
        request.addAttribute("searchProduct", searchProduct);
        application.setParcelableProductSearch(searchProduct);
        task.execute(request);
    }

    /**
     * Receives each finished query and routes it by query type. A product list result replaces
     * products, shows a toast when the list is null or empty, rebuilds the list through
     * updateFields() and always returns to the search panel, even after a search started from the
     * advanced panel.
     */
    public void updateFields(BaseQueryResultsDTO queryResult){
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            this.queryResult = queryResult;
            this.products = ((ListQueryResultsDTO) queryResult).getList();
            if(this.products==null||this.products.size()==0) {
                Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
            }
            updateFields();
            searchProductLayout.setVisibility(View.VISIBLE);
            addProductLayout.setVisibility(View.GONE);
            advancedSearchProductLayout.setVisibility(View.GONE);

        }else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // A recipients result only rebuilds the custom form. It returns early, so none of the
            // panel visibility below changes.
            this.customFieldUserList = ((ListQueryResultsDTO) queryResult).getList();
            if(this.customFieldUserList!=null)
                updateDefaultForms();
            return;
        }else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            // Categories are kept only on success. Calling updateSubCategory(0) fills the
            // subcategory spinner with just its "All" entry, because 0 is the id of the category
            // "All" entry, unless some category really has id 0.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.productCategoryList = ((ListQueryResultsDTO) queryResult).getList();
                updateCategory();
                updateSubCategory(0);
            }
        }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Multiple-choice and lookup results belong to the custom form fields, so the base
            // class handles them.
            super.updateFields(queryResult);
        }
    }

    /**
     * Looks up the views again and rebinds their listeners every time it runs. The product list
     * adapter is rebuilt only when no item is being edited and a product list exists, so during
     * editing the list is left alone and the add panel opens at once.
     */
    public void updateFields(){
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();

        String currencySymbol = application.getCurrencySymbol();
        listView = (ListView) findViewById(R.id.it_capture_product_list);

        searchProductLayout= (LinearLayout)findViewById(R.id.it_search_product_layout);
        addProductLayout= (LinearLayout)findViewById(R.id.it_add_product_layout);
        advancedSearchProductLayout= (LinearLayout)findViewById(R.id.it_advanced_search_product_layout);
        headerLayout = (LinearLayout)findViewById(R.id.it_header_layout);
        // A user holding the "cannot view" actions gets adapters that hide price or cost.
        // Inventory checking and decimal precision are passed on so each row can format and flag
        // stock the same way the add button checks it.
        boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
        boolean canViewProductCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
        boolean isCheckInventory = application.isManageSalesOrderInventory();
        int decimalPrecision = application.getCurrencyDecimalPrecision();
        if(this.invoiceItem==null&&this.products!=null)
        {
            // Sorts by name in ascending order, so "Bolt", "Anchor" becomes "Anchor", "Bolt". Any
            // pair that contains a null entry compares as equal and keeps its relative order.
            Collections.sort(this.products, new Comparator<ParcelableProduct>() {
                public int compare(ParcelableProduct left, ParcelableProduct right) {
                    if(left!=null&&right!=null){
                        return left.getName().compareTo(right.getName());
                    }
                    return 0;
                }
            });
            // Store mode shows the column header and uses the store adapter. Otherwise the
            // application setting chooses between the image adapter and the plain adapter, which
            // both receive the drawable manager and token for image loading.
            if (inventoryType == 4) {
                headerLayout.setVisibility(View.VISIBLE);
                listAdapter =  new SearchStoreProductListAdapter(this.products, this, currencySymbol,canViewPrice,canViewProductCost,decimalPrecision);
            } else {
                headerLayout.setVisibility(View.GONE);
                if(application.isShowProductImagesInDevice()) {
                    listAdapter =  new SearchProductImageListAdapter(this.products, this, currencySymbol,canViewPrice,canViewProductCost,isCheckInventory,drawableManager,application.getTokenId(),decimalPrecision );
                }else{
                    listAdapter =  new SearchProductListAdapter(this.products, this, currencySymbol,canViewPrice,canViewProductCost,isCheckInventory,drawableManager,application.getTokenId(),decimalPrecision );
                }
            }

            // Held in a final local so that the click listener reads positions from the adapter
            // installed by this call.
            final ListAdapter adapter = listAdapter;

            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap opens the add panel for that product. invoiceItem is cleared so that
                    // the add button creates a new line item and does not overwrite one that was
                    // being edited.
                    currentProduct = (ParcelableProduct)adapter.getItem(position);
                    invoiceItem = null;
                    updateAddProductLayout();
                }
            });
            registerForContextMenu(listView);
        }

        searchButton = (ImageView)findViewById(R.id.it_search_product);
        advancedSearchImage = (ImageView)findViewById(R.id.it_advanced_search_product);
        scanButton = (ImageView)findViewById(R.id.it_advanced_search_scan_img);
        searchText = (EditText)findViewById(R.id.it_search_product_string);

        searchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Hides the soft keyboard first so that the results list is not covered, then runs
                // the free-text search with the box's current text.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getProductList(searchText.getText().toString());
            }
        });

        advancedSearchImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();
            }
        });

        scanButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The scan result comes back to onActivityResult under QR_CODE_REQUESTCODE, which
                // puts it into the search box and searches for it.
                scan(QR_CODE_REQUESTCODE);
            }
        });
        // The cancel item returns RESULT_OK with "cancelled" set to true rather than
        // RESULT_CANCELED, so the caller has to check that extra to tell a cancel from a
        // selection.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BACKTO_RESULT",true);
                returnIntent.putExtra("cancelled",true);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
        // When editing an existing item, skips the list and shows the add panel filled from that
        // item.
        if(this.invoiceItem!=null){
            searchProductLayout.setVisibility(View.GONE);
            addProductLayout.setVisibility(View.VISIBLE);
            advancedSearchProductLayout.setVisibility(View.GONE);
            updateAddProductLayout();
        }
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // pos counts the filled slots. In store mode the add-new-product item takes index 0, so
        // search and cancel move to indexes 1 and 2. Otherwise search and cancel sit at indexes 0
        // and 1.
        int pos = 0;
        actionMenuItems = new ActionMenuItem[3];
        if(inventoryType == 4) {
            actionMenuItems[pos++] =  new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
                    R.string.icon_text_add_new_product, new OnClickListener() {
                public void onClick(View v) {
                    // Opens the catalog product screen with "addToStoreFlag". A product it returns
                    // as "addProduct" goes straight into the add panel through onActivityResult.
                    Intent drawSign = new Intent(AddSalesItemProductActivity.this, AddCatalogProductActivity.class);
                    drawSign.putExtra("addToStoreFlag", true);
                    startActivityForResult(drawSign, ADD_NEW_PRODUCT_REQUESTCODE);
                }
            });
        }
        actionMenuItems[pos++] =  new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
                R.string.icon_text_adv_search, new OnClickListener() {
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();		}
        });

        actionMenuItems[pos] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(),R.string.icon_text_cancel,
                new OnClickListener() {
                    public void onClick(View v) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("BACKTO_RESULT", true);
                        returnIntent.putExtra("cancelled", true);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });
        // The base class receives the finished actionMenuItems array.
        super.createActionMenu();
    }

    public void removeProductDialog(){

    }

    /**
     * Removing the managed dialog discards the cached instance, so the next showDialog for this id
     * builds it again.
     */
    public void removeCartDialog(){
        removeDialog(SHOW_CART_DIALOG_ID);
    }

    /**
     * Linear scan with no early exit, so when several products share the id the last one wins.
     * Returns null when nothing matches or when products is null.
     */
    public ParcelableProduct getProductByID(long productId){
        ParcelableProduct product = null;
        if(products != null) {
            for (ParcelableProduct parcelableProduct : products) {
                if(parcelableProduct.getProductId() == productId){
                    product = parcelableProduct;
                }
            }
        }
        return product;
    }

    /**
     * Shows the advanced search panel and rebinds its buttons each time it opens. Refreshing the
     * category spinner here lets it reflect a category list that arrived after the screen was
     * created.
     */
    private void updateAdvancedSearchProductLayout(){
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        advancedSearchProductLayout.setVisibility(View.VISIBLE);
        final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
        final EditText advSku = (EditText)findViewById(R.id.advanced_search_sku);
        categorySpinner = (Spinner)findViewById(R.id.advanced_search_category);
        subCategorySpinner = (Spinner)findViewById(R.id.advanced_search_sub_category);
        final Button advCancel = (Button)findViewById(R.id.advanced_search_cancel);
        final Button advSearch = (Button)findViewById(R.id.advanced_search_search);
        updateCategory();
        advSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ParcelableProductSearch searchProduct = new ParcelableProductSearch();
                searchProduct.setDesc(advName.getText().toString());
                searchProduct.setSku(advSku.getText().toString());
                // The spinners hold AdapterItem entries, and their "All" entries carry id 0, so
                // choosing "All" sends 0 for the category or subcategory.
                searchProduct.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
                searchProduct.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
                // Clears the simple search box so that it does not show text that has nothing to
                // do with the advanced results.
                searchText.setText("");
                getAdvancedProductList(searchProduct);
            }});
        advCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Goes back to the search panel without changing the current results.
                searchProductLayout.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }});
    }

    /**
     * Fills the add panel from currentProduct, or from invoiceItem when editing, and decides which
     * rows are visible from user permissions, the product's data and whether this is a sales
     * return. It also wires the add and cancel buttons. Every call rebuilds the serial number
     * state and the listeners, so the panel reflects only the product most recently chosen.
     */
    private void updateAddProductLayout(){
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);
        advancedSearchProductLayout.setVisibility(View.GONE);
        TextView productName = (TextView)findViewById(R.id.invoice_item_product_name);
        TextView productDetails = (TextView)findViewById(R.id.invoice_item_product_details);
        EditText productPrice = (EditText)findViewById(R.id.invoice_item_product_price);
        EditText productQty = (EditText)findViewById(R.id.invoice_item_product_qty);
        ImageView productImage = (ImageView)findViewById(R.id.invoice_item_product_image);
        EditText productRebate = (EditText)findViewById(R.id.invoice_item_product_rebate);
        EditText productRebatePct = (EditText)findViewById(R.id.invoice_item_product_rebate_percent);
        serialNumbersView = (EditText)findViewById(R.id.invoice_item_product_serialnumbers);
        final EditText productDesc = (EditText)findViewById(R.id.invoice_item_product_desc);
        final TableRow priceRow = (TableRow)findViewById(R.id.invoice_item_price_row);
        final TableRow qtyRow = (TableRow)findViewById(R.id.invoice_item_qty_row);
        final TableRow rebateRow = (TableRow)findViewById(R.id.invoice_item_rebate_row);
        final TableRow rebatePctRow = (TableRow)findViewById(R.id.invoice_item_rebate_pct_row);
        final TableRow serialNumbersRow = (TableRow)findViewById(R.id.invoice_item_serial_numbers_row);
        final TableRow updateStockRow = (TableRow)findViewById(R.id.return_item_update_stock_row);
        final CheckBox updateStock= (CheckBox)findViewById(R.id.return_item_update_stock);
        final Spinner umTypeView = (Spinner)findViewById(R.id.invoice_item_unit_of_measure);
        final TableRow umTypeRow = (TableRow)findViewById(R.id.invoice_item_unit_of_measure_row);
        final TableRow requestInvoiceRow = (TableRow)findViewById(R.id.purchase_request_add_to_invoice_row);
        final CheckBox requestAddToInvoice = (CheckBox)findViewById(R.id.purchase_request_add_to_invoice);
        serialNumberScanImage = (ImageView)findViewById(R.id.add_serial_number_scan);
        productDetailsLayout = (TableLayout)findViewById(R.id.ii_sales_order_prd_details_table);
        TableRow productDescRow = (TableRow)findViewById(R.id.invoice_item_desc_row);
        final TableLayout serialNumbersTablelayout = (TableLayout)this.findViewById(R.id.ii_sales_order_serialnumbers_table);
        requestInvoiceRow.setVisibility(View.GONE);
        // Price and both rebate fields accept a sign and decimals. Quantity accepts decimals but
        // no sign, so a negative quantity cannot be typed.
        productPrice.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        productQty.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        productRebate.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        productRebatePct.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Price-change authorization applies only when the user can see the price, may edit it,
        // and also holds the needs-auth action. In every other case the add button finishes
        // without a dialog.
        boolean editPriceNeedsAuth = false;
        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
        if(!mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
            priceRow.setVisibility(View.VISIBLE);
            if(mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE)){
                productPrice.setEnabled(true);
                editPriceNeedsAuth = mApp.hasAccessTo(ActionTypeBO.EDIT_SALES_ITEM_PRICE_NEEDS_AUTH);
            }else{
                productPrice.setEnabled(false);
            }
        }else{
            priceRow.setVisibility(View.GONE);
        }

        if(this.currentProduct!=null) {
            productName.setText(currentProduct.getName());
            // The product price is shown as plain double text, for example 12.5 becomes "12.5",
            // and the quantity starts at 1.
            productPrice.setText(currentProduct.getPrice()+"");
            productQty.setText("1");
            // Adds a labeled line for each of model, SKU, category, subcategory and description
            // that is not null, each ending in a newline.
            StringBuilder strBuilder = new StringBuilder();
            if(currentProduct.getModel() != null){
                strBuilder.append(getResources().getString(R.string.prod_desc_model)+currentProduct.getModel()+"\n");
            }
            if(currentProduct.getSku() != null){
                strBuilder.append(getResources().getString(R.string.prod_desc_sku)+currentProduct.getSku()+"\n");
            }
            if(currentProduct.getCategoryName() != null){
                strBuilder.append(getResources().getString(R.string.prod_desc_category)+currentProduct.getCategoryName()+"\n");
            }
            if(currentProduct.getSubCategoryName() != null){
                strBuilder.append(getResources().getString(R.string.prod_desc_sub_category)+currentProduct.getSubCategoryName()+"\n");
            }
            if(currentProduct.getDesc() != null){
                strBuilder.append(getResources().getString(R.string.prod_desc_desc)+currentProduct.getDesc()+"\n");
            }
            if(currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
                productImage.setVisibility(View.VISIBLE);
                // The image URL is built from the protocol, the server, the product's image id and
                // the session token. drawableManager loads it off the UI thread and shows no_image
                // until then or if loading fails.
                String docURL = mApp.getHttpProtocol()
                        + serverIp
                        + "/api/device/document/"
                        + currentProduct.getImageUrl()
                        + "/view.html?tokenId="
                        + mApp.getTokenId();
                Drawable defaultDrawable = getResources().getDrawable(R.drawable.no_image);
                drawableManager.fetchDrawableOnThread(docURL, productImage, defaultDrawable);
            } else {
                productImage.setVisibility(View.GONE);
            }
            productDetails.setText(strBuilder.toString());
            productDesc.setText("");

            if(mApp.hasAccessTo(ActionTypeBO.CAN_ADD_SALES_ITEM_COMMENT)){
                productDescRow.setVisibility(View.VISIBLE);
            }else{
                productDescRow.setVisibility(View.GONE);
            }


            // Rebate amount, rebate percent and serial number rows start hidden, and the later
            // checks turn on the ones that apply.
            rebateRow.setVisibility(View.GONE);
            rebatePctRow.setVisibility(View.GONE);
            serialNumbersRow.setVisibility(View.GONE);
            // A product of type 3 always shows the description row, even without the comment
            // permission.
            if(currentProduct.getProductType()==3){
                productDescRow.setVisibility(View.VISIBLE);
                rebateRow.setVisibility(View.GONE);
                rebatePctRow.setVisibility(View.GONE);
                serialNumbersRow.setVisibility(View.GONE);
            }
            // Each unit of measure becomes a spinner entry labeled with its name and its
            // multiplier in parentheses, with the unit id as the item id. The add button uses that
            // id to find the unit again.
            if(currentProduct.getUnitOfMeasureList()!=null&&currentProduct.getUnitOfMeasureList().size()>0){
                umTypeRow.setVisibility(View.VISIBLE);
                final ArrayAdapter umTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
                umTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                for (Iterator iterator2 = currentProduct.getUnitOfMeasureList().iterator(); iterator2.hasNext();) {
                    ParcelableUnitOfMeasure umType = (ParcelableUnitOfMeasure) iterator2.next();
                    umTypeAdapter.add(new AdapterItem(umType.getUnitOfMeasureId(),umType.getName()+" ("+umType.getMultiplier()+") "));
                }

                umTypeView.setAdapter(umTypeAdapter);
            }else{
                umTypeRow.setVisibility(View.GONE);
            }

            // A positive maximum discount caps the percent field at that value. A negative one
            // allows 0 to 100. Zero leaves the percent row hidden.
            if((currentProduct.getMaxDiscountPercent()<0)||(currentProduct.getMaxDiscountPercent()>0)){
                if(currentProduct.getMaxDiscountPercent()>0){
                    rebatePctRow.setVisibility(View.VISIBLE);
                    productRebatePct.setFilters(new InputFilter[]{ new InputFilterDecimalMinMax(0, currentProduct.getMaxDiscountPercent())});
                }else{
                    rebatePctRow.setVisibility(View.VISIBLE);
                    productRebatePct.setFilters(new InputFilter[]{ new InputFilterDecimalMinMax(0, 100)});
                }
            }
            // A return hides price, rebate and serial checkbox rows. Instead it shows the
            // update-stock checkbox and the comment row, since a return item carries comments and
            // an update-stock flag in place of pricing.
            if(salesReturn!=null){
                priceRow.setVisibility(View.GONE);
                rebatePctRow.setVisibility(View.GONE);
                rebateRow.setVisibility(View.GONE);
                rebatePctRow.setVisibility(View.GONE);
                serialNumbersRow.setVisibility(View.GONE);
                updateStockRow.setVisibility(View.VISIBLE);
                productDescRow.setVisibility(View.VISIBLE);
            }else{
                updateStockRow.setVisibility(View.GONE);
            }
            // A scanned serial number is appended to the free-text serial field by
            // onActivityResult under ADD_SERIAL_NUMBER_SCAN.
            serialNumberScanImage.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    scan(ADD_SERIAL_NUMBER_SCAN);
                }
            });
            // Clears the serial selections from any earlier product so that they cannot leak into
            // this item's count or list.
            selectedSerialNumbers.clear();
            allSerialNmbersChecked = null;
            serialNumberCheckBoxList.clear();
            // A return uses the free-text serial field, filled by typing or scanning. A sales
            // order item gets a checkbox table built from the product's own serial numbers.
            if(salesReturn!=null){
                serialNumbersRow.setVisibility(View.VISIBLE);
            }else if(this.currentProduct.getSerialNumbers()!=null&&this.currentProduct.getSerialNumbers().length()>0) {
                // The table is emptied before it is rebuilt, so opening the panel again does not
                // stack duplicate rows.
                serialNumbersTablelayout.removeAllViews();
                final List<String> serialNumberList = currentProduct.getSerialNumbersAsList();
                if(serialNumberList!=null&&serialNumberList.size()>0){
                    serialNumbersTablelayout.setVisibility(View.VISIBLE);
                    addHeaderRow(getResources().getString(R.string.serial_numbers_header), serialNumbersTablelayout, this);
                    addSelectAllRow(getResources().getString(R.string.all_serial_numbers_check), serialNumbersTablelayout, this);
                    // addSelectAllRow has just stored the new select-all box in
                    // allSerialNmbersChecked, so the listener attaches to the box for this
                    // product.
                    if(allSerialNmbersChecked!=null){
                        allSerialNmbersChecked.setOnCheckedChangeListener(new OnCheckedChangeListener(){
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(serialNumberCheckBoxList!=null) {
                                    if(serialNumberCheckBoxList!=null){
                                        for (Iterator iterator = serialNumberCheckBoxList.iterator(); iterator.hasNext();) {
                                            CheckBox serialCheckBox = (CheckBox)iterator.next();
                                            // Setting each row checkbox also fires that row's own
                                            // listener. The loop below then sets the same values
                                            // again, which the set absorbs without making
                                            // duplicates.
                                            serialCheckBox.setChecked(isChecked);
                                        }
                                        for (String serialNumber : serialNumberList) {
                                            if(isChecked){
                                                selectedSerialNumbers.add(serialNumber);
                                            }else if(selectedSerialNumbers.contains(serialNumber)){
                                                selectedSerialNumbers.remove(serialNumber);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // One checkbox row per serial number. Each row registers itself in
                    // serialNumberCheckBoxList so that select-all can reach it.
                    for (String serialNumber : serialNumberList) {
                        addSerialNumberCheckRow(serialNumber, serialNumbersTablelayout, this);
                    }
                }
            }
        }
        // When editing, the saved item's name, price, quantity and description replace the product
        // values set above.
        if(this.invoiceItem!=null){
            productName.setText(this.invoiceItem.getName());
            productPrice.setText(this.invoiceItem.getPrice()+"");
            productQty.setText(this.invoiceItem.getQuantity()+"");
            productDesc.setText(this.invoiceItem.getDesc()+"");
        }
        // Product details are fetched only when the application has a detail URL. When it has
        // none, the details table stays hidden.
        if(mApp.getProductDetailUrl()!=null&&!mApp.getProductDetailUrl().isEmpty()){
            productDetailsLayout.setVisibility(View.VISIBLE);
            getProductDetails(mApp.getProductDetailUrl());
        }else{
            productDetailsLayout.setVisibility(View.GONE);
        }
        updateDefaultForms();
        final boolean isCheckInventory = mApp.isManageSalesOrderInventory();
        Button cancelButton = (Button) findViewById(R.id.add_product_l_cancel);
        Button addButton = (Button) findViewById(R.id.add_product_l_add);
        // editPriceNeedsAuth is assigned more than once, so the anonymous listener cannot capture
        // it directly, and a final copy is captured instead.
        final boolean editPriceNeedsAuth_f = editPriceNeedsAuth;
        addButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                boolean errorExists = false;
                // Sales return path. It builds a ParcelableReturnItem from the current product and
                // finishes only when the quantity passes all checks.
                if(salesReturn!=null){
                    ParcelableReturnItem returnItem = new ParcelableReturnItem();
                    returnItem.setProductId(currentProduct.getProductId());
                    returnItem.setModel(currentProduct.getModel());
                    returnItem.setProductName(currentProduct.getName());
                    returnItem.setBrand(currentProduct.getBrand());
                    returnItem.setCategory(currentProduct.getCategoryName());
                    // Looks for the product among the sales order's items and copies that item's
                    // id, quantity, price, tax flag and rebates. With no break, the last matching
                    // item wins when the product appears more than once.
                    if (salesOrder != null &&salesOrder.getInvoiceItemList()!=null) {
                        for (Iterator iterator = salesOrder.getInvoiceItemList().iterator(); iterator
                                .hasNext();) {
                            ParcelableInvoiceItem salesOrderItem = (ParcelableInvoiceItem) iterator
                                    .next();
                            if (salesOrderItem.getProductId() == currentProduct
                                    .getProductId()) {
                                returnItem.setInvoiceItemId(salesOrderItem
                                        .getInvoiceItemId());
                                returnItem.setInvItemQty(salesOrderItem.getQuantity());
                                returnItem.setInvItemPrice(salesOrderItem.getPrice());
                                returnItem.setInvItemPriceIncludesTax(salesOrderItem.isPriceIncludesTax());
                                returnItem.setInvItemRebate(salesOrderItem.getRebate());
                                returnItem.setInvItemRebatePercent(salesOrderItem.getRebatePercent());
                            }
                        }
                    }
                    returnItem.setComments(productDesc.getText().toString());
                    returnItem.setUpdateStock(updateStock.isChecked());
                    returnItem.setSerialNumbers(serialNumbersView.getText().toString());
                    // When a sales order was given but the product is not on it, the item is
                    // refused with a toast and the screen returns to the search panel. Without a
                    // sales order this check is skipped and the invoiced quantity checks below do
                    // not apply.
                    if(salesOrder!=null&&returnItem.getInvoiceItemId()<=0){
                        Toast.makeText(AddSalesItemProductActivity.this, getResources().getString(R.string.return_item_not_found_in_sales_order), Toast.LENGTH_SHORT).show();
                        searchProductLayout.setVisibility(View.VISIBLE);
                        addProductLayout.setVisibility(View.GONE);
                        advancedSearchProductLayout.setVisibility(View.GONE);
                    }else{
                        String qtyStr = productQty.getText().toString();
                        if(qtyStr != null && qtyStr.trim().length() != 0 ){
                            double productQuantity = 0;
                            // A quantity in a unit of measure is converted to base units. For
                            // example, 3 entered with a unit whose multiplier is 12 becomes 36,
                            // while umQty keeps the entered 3.
                            productQuantity = StringUtil.getDoubleValue(productQty.getText().toString(),0);
                            if(currentProduct.getUnitOfMeasureList()!=null&&currentProduct.getUnitOfMeasureList().size()>0){
                                AdapterItem umType = (AdapterItem)umTypeView.getSelectedItem();
                                if(umType!=null){
                                    for (Iterator iterator2 = currentProduct.getUnitOfMeasureList().iterator(); iterator2.hasNext();) {
                                        ParcelableUnitOfMeasure umTypeRet = (ParcelableUnitOfMeasure) iterator2.next();
                                        if(umTypeRet.getUnitOfMeasureId()==umType.getId()){
                                            returnItem.setUmId(umTypeRet.getUnitOfMeasureId());
                                            returnItem.setUmQty(productQuantity);
                                            returnItem.setUnitOfMeasure(umTypeRet.getName());
                                            returnItem.setMultiplier(umTypeRet.getMultiplier());
                                            productQuantity = productQuantity*umTypeRet.getMultiplier();
                                            break;
                                        }
                                    }
                                }
                            }
                            // A quantity of 0 after conversion is rejected with a red error on the
                            // quantity field.
                            if(productQuantity == 0){
                                String mesgBody1 = getResources().getString(R.string.invalid_qty_zero);
                                ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(Color.RED);
                                SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(mesgBody1);
                                ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                                productQty.setError(ssbuilder1);
                                errorExists = true;
                            }else if(productQuantity > 0 && returnItem.getInvoiceItemId()>0 && returnItem.getInvItemQty()<productQuantity) {
                                String mesgBody1 = getResources().getString(R.string.invalid_qty_more);
                                ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(Color.RED);
                                SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(mesgBody1);
                                ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                                productQty.setError(ssbuilder1);
                                errorExists = true;
                            }
                            // The stored quantity is always in base units, after the multiplier is
                            // applied.
                            returnItem.setQuantity(productQuantity);
                            if(!errorExists) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("BACKTO_RESULT",true);
                                returnIntent.putExtra("lineItem", returnItem);
                                setResult(RESULT_OK,returnIntent);
                                finish();
                            }
                        }else {
                            // An empty quantity only shows the error, and because the finish call
                            // lives inside the non-empty branch, no result is sent.
                            String mesgBody1 = getResources().getString(R.string.invalid_qty_view);
                            ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(mesgBody1);
                            ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                            productQty.setError(ssbuilder1);
                        }
                    }
                }else {
                    // Sales order path. A new line item is created only when none is being edited,
                    // which copies the product's id, cost, name, category, brand and tax flags.
                    if (invoiceItem == null) {
                        invoiceItem = new ParcelableInvoiceItem();
                        if (currentProduct != null) {
                            invoiceItem.setProductId(currentProduct.getProductId());
                            invoiceItem.setCost(currentProduct.getCost());
                            invoiceItem.setName(currentProduct.getName());
                            invoiceItem.setCategory(currentProduct.getCategoryName());
                            invoiceItem.setBrand(currentProduct.getBrand());
                            invoiceItem.setTaxable(currentProduct.isTaxable());
                            invoiceItem.setPriceIncludesTax(currentProduct.isPriceIncludesTax());
                        }
                    }
                    // p keeps the price as entered so that it can be compared with the product's
                    // list price for the authorization check below.
                    double p = StringUtil.getDoubleValue(productPrice.getText().toString(), 0);
                    invoiceItem.setPrice(p);
                    String desc = productDesc.getText().toString();
                    if (desc != null) {
                        // Collapses each run of carriage returns and line feeds into a single
                        // newline, so "a\r\n\r\nb" becomes "a\nb".
                        desc = desc.replaceAll("[\r\n]+", "\n");
                    }
                    invoiceItem.setDesc(desc);

                    String qtyStr = productQty.getText().toString();
                    if (qtyStr != null && qtyStr.trim().length() != 0) {
                        double productQuantity = 0;
                        productQuantity = StringUtil.getDoubleValue(productQty.getText().toString(), 0);
                        // Same unit-of-measure conversion as the return path. The entered quantity
                        // goes to umQty and the multiplied quantity becomes the item quantity.
                        if (currentProduct.getUnitOfMeasureList() != null && currentProduct.getUnitOfMeasureList().size() > 0) {
                            AdapterItem umType = (AdapterItem) umTypeView.getSelectedItem();
                            if (umType != null) {
                                for (Iterator iterator2 = currentProduct.getUnitOfMeasureList().iterator(); iterator2.hasNext(); ) {
                                    ParcelableUnitOfMeasure umTypeRet = (ParcelableUnitOfMeasure) iterator2.next();
                                    if (umTypeRet.getUnitOfMeasureId() == umType.getId()) {
                                        invoiceItem.setUmId(umTypeRet.getUnitOfMeasureId());
                                        invoiceItem.setUmQty(productQuantity);
                                        invoiceItem.setUnitOfMeasure(umTypeRet.getName());
                                        invoiceItem.setMultiplier(umTypeRet.getMultiplier());
                                        productQuantity = productQuantity * umTypeRet.getMultiplier();
                                        break;
                                    }
                                }
                            }
                        }
                        // Rejects a quantity that comes out as 0 after conversion.
                        if (productQuantity == 0) {
                            String mesgBody1 = getResources().getString(
                                    R.string.invalid_qty_zero);
                            ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(
                                    Color.RED);
                            SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(
                                    mesgBody1);
                            ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                            productQty.setError(ssbuilder1);
                            errorExists = true;
                        } else if (productQuantity > 0 && currentProduct != null
                                && !currentProduct.isGenericPart() && !currentProduct.isNonInventory()
                                && currentProduct.getProductType() == 1 && isCheckInventory
                                && productQuantity > currentProduct.getQty()) {
                            // Stock-managed product ordered above available quantity
                            String mesgBody1 = getResources().getString(R.string.invalid_qty_more);
                            ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(mesgBody1);
                            ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                            productQty.setError(ssbuilder1);
                            errorExists = true;
                        }
                        // The quantity is stored even when it failed a check, but errorExists
                        // stops the result from being sent.
                        invoiceItem.setQuantity(productQuantity);
                    } else {
                        // An empty quantity field sets errorExists, so nothing is returned.
                        String mesgBody1 = getResources().getString(
                                R.string.invalid_qty_view);
                        ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(
                                Color.RED);
                        SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(
                                mesgBody1);
                        ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                        productQty.setError(ssbuilder1);
                        errorExists = true;
                    }
                    // Empty or unparseable rebate fields turn into 0 through the 0 passed to
                    // getDoubleValue.
                    invoiceItem.setRebate(StringUtil.getDoubleValue(productRebate.getText().toString(), 0));
                    invoiceItem.setRebatePercent(StringUtil.getDoubleValue(productRebatePct.getText().toString(), 0));
                    invoiceItem.setPrice(StringUtil.getDoubleValue(productPrice.getText().toString(), 0));

                    // Joins the selected serials with a trailing comma, so {"A","B"} gives "A,B,"
                    // and a count of 2. HashSet iteration order is not defined, so the order in
                    // the string is arbitrary.
                    StringBuilder serialNumbers = new StringBuilder();
                    int count = 0;
                    if(selectedSerialNumbers!=null) {
                        for (String serialNumber : selectedSerialNumbers.toArray(new String[0])) {
                            serialNumbers.append(serialNumber);
                            serialNumbers.append(",");
                            count++;
                        }
                    }
                    invoiceItem.setSerialNumbers(serialNumbers.toString());
                    // For a product that has serial numbers, the number of ticked serials must
                    // equal the converted quantity. Ticking 2 serials for a quantity of 3 is
                    // rejected.
                    if (currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0 && count!=invoiceItem.getQuantity()) {
                        String qtyErrorMsg = getResources().getString(R.string.invalid_qty_serialnumber);
                        productQty.setError(qtyErrorMsg);
                        errorExists = true;
                    }

                    if(!errorExists) {
                        // A changed price that needs authorization opens the authorization dialog,
                        // which finishes the activity itself once a user and code match. With no
                        // authorized users configured, the price field shows an error and nothing
                        // is returned.
                        if(editPriceNeedsAuth_f && p!=currentProduct.getPrice()){
                            RalmeToAndroidApplication ralmeToApp = (RalmeToAndroidApplication)getApplication();
                            if(ralmeToApp.getAuthorizedUserList()!=null&&ralmeToApp.getAuthorizedUserList().size()>0) {
                                showDialog(AUTHORIZATION_DIALOG_ID);
                            }else{
                                String mesgBody1 = getResources().getString(R.string.enter_valid_authorization);
                                ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(Color.RED);
                                SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(mesgBody1);
                                ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                                productPrice.setError(ssbuilder1);
                            }
                        }else {
                            // Returns the item and, when a sales order exists, its type id, so the
                            // caller knows which kind of order the line belongs to.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("BACKTO_RESULT", true);
                            returnIntent.putExtra("lineItem", invoiceItem);
                            if (salesOrder != null) {
                                returnIntent.putExtra("salesOrderType", salesOrder.getTypeId());
                            }
                            setResult(RESULT_OK, returnIntent);
                            Log.e("MobiDebug", "Finish with selection");
                            finish();
                        }
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.e("MobiDebug", "Back To Product Search");
                // Goes back to the search panel and keeps currentProduct, so the list stays as it
                // was.
                searchProductLayout.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles all three sub-activities by request code. The product scan result is trimmed, put
     * into the search box and searched at once.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent returnedIntent) {
        if (requestCode == QR_CODE_REQUESTCODE && resultCode == RESULT_OK) {
            String contents = returnedIntent.getStringExtra("SCAN_RESULT");
            if(contents!=null){
                contents = contents.trim();
            }
            searchText.setText(contents);
            getProductList(contents);
        }
        if (requestCode == ADD_SERIAL_NUMBER_SCAN) {
            if (resultCode == RESULT_OK) {
                String contents = returnedIntent.getStringExtra("SCAN_RESULT");
                if (contents != null) {
                    contents = contents.trim();
                }
                // Appends a scanned serial to the free-text field, adding a comma only when the
                // field already has text. A field holding "A1" plus a scan of "B2" becomes
                // "A1,B2".
                if (serialNumbersView != null) {
                    String serialNumberValue = serialNumbersView.getText()
                            .toString();
                    if (serialNumberValue != null
                            && !serialNumberValue.isEmpty()) {
                        serialNumbersView.append(",");
                    }
                    serialNumbersView.append(contents);
                }
            }
        } else if(requestCode == ADD_NEW_PRODUCT_REQUESTCODE && resultCode == RESULT_OK){
            // A product created on the catalog screen goes straight into the add panel as a new
            // line item, with no search needed.
            if (resultCode ==  RESULT_OK && returnedIntent.hasExtra("addProduct")) {
                ParcelableProduct addedProduct = (ParcelableProduct) returnedIntent.getParcelableExtra("addProduct");
                if (addedProduct != null) {
                    currentProduct = addedProduct;
                    invoiceItem = null;
                    updateAddProductLayout();
                }
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED,
     * unlike the cancel buttons, which send RESULT_OK with "cancelled".
     */
    public void onBackPressed(){
        finish();
    }

    /**
     * Rebuilds the custom properties table from the sub form of mobiField. It clears the base
     * class's form and field maps first, so entries from an earlier build do not mix with the new
     * one, and then fills the table from filledForm.
     */
    public void updateDefaultForms(){
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if(customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            if(this.mobiField!=null&&this.mobiField.getSubForm()!=null){
                formMap.clear();
                fieldMap.clear();
                addFormAndFieldsToMap(this.mobiField.getSubForm());
                this.createForm(filledForm, customPropertiesTableLayout, "", this);
            }
        }
    }

    /**
     * Releases the drawables held by the custom form table and the root view and drops the
     * drawable manager reference, so that images are not kept after the activity is gone.
     */
    public void onDestroy() {
        super.onDestroy();
        if(customPropertiesTableLayout != null) {
            unbindDrawables(this.customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.customer_view_root));
        if(drawableManager!=null) {
            drawableManager=null;
        }
        System.gc();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }


    /**
     * busyScrolling is true while the user drags or flings the list and false once it comes to
     * rest.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch ( scrollState ) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                busyScrolling = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                busyScrolling = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                busyScrolling = true;
                break;
        }
    }

    /**
     * Does nothing until the advanced panel has looked up categorySpinner. The spinner always
     * starts with an "All" entry of id 0, followed by each category under its own id.
     */
    private void updateCategory() {
        if(categorySpinner!=null) {
            final ArrayAdapter statusTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusTypeAdapter.add(new AdapterItem(0,getResources().getString(R.string.product_category_all)));

            if(productCategoryList != null && productCategoryList.size() > 0){
                for (Iterator iterator = productCategoryList.iterator(); iterator
                        .hasNext();) {
                    ParcelableProductCategory status = (ParcelableProductCategory) iterator
                            .next();
                    statusTypeAdapter.add(new AdapterItem(status.getProductCategoryId(), status.getName()));
                }
            }
            categorySpinner.setAdapter(statusTypeAdapter);

            // Choosing a category rebuilds the subcategory spinner with that category's
            // subcategories, so the two spinners stay consistent.
            categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
                public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
                    AdapterItem status = (AdapterItem)statusTypeAdapter.getItem(position);
                    updateSubCategory(status.getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    //Nothing to do here
                }
            });
        }
    }

    /**
     * Fills the subcategory spinner with an "All" entry of id 0 plus the subcategories of the
     * given category. When the category is not found, only "All" is shown.
     */
    private void updateSubCategory(long productCategoryId) {
        List<ParcelableProductSubCategory> subCategoryList = getSubCategories(productCategoryId);
        if(subCategorySpinner!=null) {
            final ArrayAdapter statusTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusTypeAdapter.add(new AdapterItem(0,getResources().getString(R.string.product_sub_category_all)));

            if(subCategoryList != null && subCategoryList.size() > 0){
                for (Iterator iterator = subCategoryList.iterator(); iterator
                        .hasNext();) {
                    ParcelableProductSubCategory status = (ParcelableProductSubCategory) iterator
                            .next();
                    statusTypeAdapter.add(new AdapterItem(status.getProductSubCategoryId(), status.getName()));
                }
            }
            subCategorySpinner.setAdapter(statusTypeAdapter);
        }
    }

    /**
     * Returns the subcategory list of the first category whose id matches, or null when there are
     * no categories or none match.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long productCategoryId){
        List<ParcelableProductSubCategory> subCategoryList = null;
        if(this.productCategoryList != null && productCategoryList.size() > 0){
            for (Iterator iterator = productCategoryList.iterator(); iterator
                    .hasNext();) {
                ParcelableProductCategory category = (ParcelableProductCategory) iterator
                        .next();
                if(category.getProductCategoryId() == productCategoryId){
                    subCategoryList = category.getSubCategoryList();
                    break;
                }
            }
        }
        return subCategoryList;
    }

    /**
     * Runs quietly, with no progress dialog and error processing turned off, so a failure leaves
     * the category spinner with only its "All" entries.
     */
    public void getProductCategoryList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    /**
     * Downloads product details for currentProduct on a background thread, parses them as XML, and
     * on the UI thread turns them into element and attribute DTOs for updateProductDetailLayout.
     */
    public void getProductDetails(final String productDetailUrl){
        AsyncTask<String, Void, Document> downloadTask = new AsyncTask<String, Void, Document>() {

            protected Document doInBackground(String... URLs) {
                Document doc = null;
                try {
                    String txtResult = null;
                    RalmeToAndroidApplication ralmeToApp = (RalmeToAndroidApplication)getApplication();
                    // Adds the product, client and user ids as query parameters, so a base address
                    // D becomes D?productId=42&clientId=7&userId=9.
                    String productDetailUrl = URLs[0]+"?productId="+currentProduct.getProductId()+"&clientId="+ralmeToApp.getClientId()+"&userId="+ralmeToApp.getLoggedInUserId() ;
                    URL url = new URL(productDetailUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    // Expected raw XML response is encoded in UTF-8 charset
                    final String charset = "UTF-8";

                    final BufferedInputStream in = new BufferedInputStream(conn
                            .getInputStream());

                    // Reads the whole UTF-8 body into a String, one buffer of at most BUFFER_SIZE
                    // characters at a time, until read returns -1 at the end of the stream.
                    final char[] charBuffer = new char[BUFFER_SIZE];
                    final Writer writer = new StringWriter(BUFFER_SIZE);
                    int charCount;
                    final Reader reader = new BufferedReader(
                            new InputStreamReader(in, charset));

                    // Read the whole response into a String
                    charCount = reader.read(charBuffer);

                    while (charCount != -1) {
                        writer.write(charBuffer, 0, charCount);
                        charCount = reader.read(charBuffer);
                    }

                    txtResult = writer.toString();

                    // This client wraps the XML in a JSON "valueXML" field
                    if(ralmeToApp.getClientId() == 13752){
                        // An empty body, a null "valueXML" field or JSON that fails to parse all
                        // set txtResult to null, so no document is built.
                        if(txtResult != null && txtResult.length() > 0){
                            try {
                                JSONObject json = new JSONObject(txtResult);
                                if(!json.isNull("valueXML")){
                                    txtResult = json.getString("valueXML");
                                }else{
                                    txtResult = null;
                                }
                            } catch (Throwable e) {
                                Log.e("PRODUCT_DETAIL_FROMJSON", "Error in exception product fromJson", e);
                                txtResult = null;
                            }
                        } else { //no content
                            txtResult = null;
                        }
                    }

                    if(txtResult != null && txtResult.length() > 0){
                        // The kXML XmlParser takes a Reader. The string is encoded to UTF-16BE
                        // bytes and read back with the same charset, so every character reaches
                        // the parser unchanged.
                        byte[] byte_value = txtResult.getBytes("UTF-16BE");
                        ByteArrayInputStream inStream = new ByteArrayInputStream(
                                byte_value);


                        // Wrap the byte array into an InputStreamReader in preferred encoding
                        InputStreamReader inputReader = new InputStreamReader(inStream, "UTF-16BE");

                        // Wrap the InputStreamReader with the kXML parser
                        XmlParser parser = new XmlParser(inputReader);
                        doc = new Document();
                        doc.parse(parser);
                    }
                } catch (Throwable e) {
                    // Any failure in connecting, reading or parsing is logged and returns a null
                    // document, which leads to the "no details" row.
                    Log.e("MobiDebug", URLs[0], e);
                }
                return doc;
            }

            @Override
            protected void onPostExecute(Document doc) {
                Log.e("MobiDebug", "doc found "+doc);
                if(doc!=null){
                    List<ProductDetailsElementDTO> productElements = new ArrayList<ProductDetailsElementDTO>();
                    Element root = doc.getRootElement();
                    if (root != null) {
                        // Details are read only when the root's statusCode attribute parses to 1.
                        // Any other status gives an empty list, which also shows the "no details"
                        // row.
                        String statusCode = root.getAttribute("statusCode").getValue();
                        Log.e("MobiDebug", "statusCode found "+statusCode);
                        if(StringUtil.getIntValue(statusCode, 0)==1){
                            // Expected shape: the root holds a productDetails element, which holds
                            // productElement children, each holding productAttr children with name
                            // and value attributes. Children with other names are skipped.
                            Element productDetailsElement = DomUtil.getElement(root , "productDetails");
                            if(productDetailsElement!=null){
                                Log.e("MobiDebug", "productDetails element found");
                                int size = productDetailsElement.getChildCount();
                                if (size > 0) {
                                    for (int index = 0 ; index< size; index++) {
                                        // node type 4 is an element node
                                        if(productDetailsElement.getType(index)!= 4){
                                            continue;
                                        }
                                        Element productElement = (Element) productDetailsElement.getChild(index);
                                        if(productElement!=null&&productElement.getName().equals("productElement")){
                                            Log.e("MobiDebug", "productElement element found processing");
                                            String name = DomUtil.getAttributeValue(productElement, "name");
                                            ProductDetailsElementDTO productElementDTO = new ProductDetailsElementDTO(name);
                                            List<ProductDetailsAttributeDTO> productAttributeList = new ArrayList<ProductDetailsAttributeDTO>();
                                            int size2 = productElement.getChildCount();
                                            if (size2 > 0) {
                                                for (int index2 = 0 ; index2< size2; index2++) {
                                                    if(productElement.getType(index2)!= 4){
                                                        continue;
                                                    }
                                                    Element productAttrr = (Element) productElement.getChild(index2);

                                                    if(productAttrr!=null&&productAttrr.getName().equals("productAttr")){
                                                        Log.e("MobiDebug", "productAttr element found processing");
                                                        String productAttrr_name = DomUtil.getAttributeValue(productAttrr, "name");
                                                        String productAttrr_value = DomUtil.getAttributeValue(productAttrr, "value");

                                                        productAttributeList.add(new ProductDetailsAttributeDTO(productAttrr_name, productAttrr_value));
                                                    }

                                                }
                                            }
                                            productElementDTO.setAttributeList(productAttributeList);
                                            productElements.add(productElementDTO);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sends the list even when it is empty, so the table is always redrawn for the
                    // current product.
                    updateProductDetailLayout(productElements);
                }else{
                    updateProductDetailLayout(null);
                }

            }
        };
        downloadTask.execute(productDetailUrl);
    }

    /**
     * Redraws the details table from scratch. Each element gets a full-width header row, and each
     * of its attributes gets a row with the name and value split 0.6 to 0.4. A null or empty list
     * shows one "no details" row.
     */
    public void updateProductDetailLayout(final List<ProductDetailsElementDTO> productElementList){
        productDetailsLayout.setVisibility(View.VISIBLE);
        productDetailsLayout.removeAllViews();
        if(productElementList != null && ! productElementList.isEmpty()){
            for (ProductDetailsElementDTO productElement : productElementList) {
                TableRow row;
                TableLayout.LayoutParams lp;

                row = new TableRow(this);
                lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // All rows here use the same margins, 2 left, top and bottom and 10 right, so the
                // details and serial tables line up.
                lp.setMargins(2, 2, 10, 2);
                row.setLayoutParams(lp);
                TextView textViewHeaderText = new TextView(this);
                textViewHeaderText.setLayoutParams(new TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1.0f));
                textViewHeaderText
                        .setText(productElement.getName());
                textViewHeaderText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                row.addView(textViewHeaderText);

                productDetailsLayout.addView(row);
                if(productElement.getAttributeList()!=null){
                    for (ProductDetailsAttributeDTO productAttr : productElement.getAttributeList()) {
                        row = new TableRow(this);
                        lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        lp.setMargins(2, 2, 10, 2);
                        row.setLayoutParams(lp);
                        TextView textView1 = new TextView(this);
                        // A zero width with weights makes the name take 60% of the row and the
                        // value 40%, whatever the text lengths are.
                        textView1.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
                        textView1
                                .setText(productAttr.getName());

                        row.addView(textView1);

                        TextView textView2 = new TextView(this);
                        textView2.setLayoutParams(new TableRow.LayoutParams(0,
                                LayoutParams.WRAP_CONTENT, 0.4f));
                        textView2
                                .setText(productAttr.getValue());
                        row.addView(textView2);

                        productDetailsLayout.addView(row);
                    }
                }
            }
        }else{
            TableRow row;
            TableLayout.LayoutParams lp;

            row = new TableRow(this);
            lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 10, 2);
            row.setLayoutParams(lp);
            TextView textViewHeaderText = new TextView(this);
            textViewHeaderText.setLayoutParams(new TableRow.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1.0f));
            textViewHeaderText
                    .setText(getResources().getString(R.string.no_product_details_found));
            textViewHeaderText.setTextAppearance(this, R.style.propertyHeaderAppearance);
            row.addView(textViewHeaderText);

            productDetailsLayout.addView(row);
        }
    }

    /**
     * Adds one full-width header row in the property header style to the given table.
     */
    private void addHeaderRow(final String headerText, TableLayout salesOrderTable, Context context){
        TableRow row;
        TableLayout.LayoutParams lp;

        row = new TableRow(context);
        lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);
        TextView headerTextView = new TextView(context);
        headerTextView.setLayoutParams(new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0f));
        headerTextView.setText(headerText);
        headerTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);
        row.addView(headerTextView);

        salesOrderTable.addView(row);
    }

    /**
     * Adds the select-all checkbox row and stores the checkbox in allSerialNmbersChecked, which is
     * why updateAddProductLayout attaches its listener only after calling this method.
     */
    private void addSelectAllRow(final String headerText, TableLayout serialNumbersTable, Context context){
        TableRow row;
        TableLayout.LayoutParams lp;

        row = new TableRow(context);
        lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);
        CheckBox serialNumberCheckBox = new CheckBox(context);
        serialNumberCheckBox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
        row.addView(serialNumberCheckBox);
        this.allSerialNmbersChecked = serialNumberCheckBox;

        TextView serialNumberTextView = new TextView(context);
        serialNumberTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        serialNumberTextView.setText(headerText);
        row.addView(serialNumberTextView);
        serialNumbersTable.addView(row);
    }

    /**
     * Adds one serial number row whose checkbox adds or removes that serial in
     * selectedSerialNumbers. It also registers the checkbox in serialNumberCheckBoxList so that
     * select-all can change it.
     */
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout serialNumbersTable, Context context){
        TableRow row;
        TableLayout.LayoutParams lp;

        row = new TableRow(context);
        lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);
        CheckBox serialNumberCheckBox = new CheckBox(context);
        serialNumberCheckBox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
        row.addView(serialNumberCheckBox);
        serialNumberCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedSerialNumbers.add(serialNumber);
                }else if(selectedSerialNumbers.contains(serialNumber)){
                    selectedSerialNumbers.remove(serialNumber);
                }
            }
        });
        serialNumberCheckBoxList.add(serialNumberCheckBox);

        TextView serialNumberTextView = new TextView(context);
        serialNumberTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        serialNumberTextView.setText(serialNumber);
        row.addView(serialNumberTextView);
        serialNumbersTable.addView(row);
    }

    /**
     * Removing the managed dialog makes the next showDialog build a fresh one with an empty code
     * field.
     */
    protected void removeAuthorizationDialog() {
        removeDialog(AUTHORIZATION_DIALOG_ID);
    }

    /**
     * Builds the authorization dialog the first time showDialog asks for AUTHORIZATION_DIALOG_ID,
     * and leaves any other id to the base class.
     */
    protected Dialog onCreateDialog(int id) {
        final RalmeToAndroidApplication ralmeto = (RalmeToAndroidApplication)getApplication();
        switch (id) {
            case AUTHORIZATION_DIALOG_ID: {
                final Dialog auth_dialog = new Dialog(AddSalesItemProductActivity.this,R.style.ralmetoTheme);
                auth_dialog.setContentView(R.layout.authorize_user_dialog);
                WindowManager wm =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
                Display d= wm.getDefaultDisplay();
                int w= d.getWidth();
                int h= d.getHeight();



                // Sizes the dialog to six sevenths of the display width and three fifths of its
                // height, using integer division. A 1080 by 1920 display gives 925 by 1152.
                auth_dialog.getWindow().setLayout((6*w)/7, (3*h)/5);


                auth_dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.titlebackgroundcolor));
                final Spinner userSpinner = (Spinner)auth_dialog.findViewById(R.id.authorize_user_spinner);

                final EditText authorizationCode = (EditText)auth_dialog.findViewById(R.id.authorization_code);
                authorizationCode.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Fills the user spinner from the application's authorized users, each entry
                // carrying the user id.
                if(ralmeto.getAuthorizedUserList()!=null&&ralmeto.getAuthorizedUserList().size()>0){
                    final ArrayAdapter statusTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
                    statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    for (int i = 0; i < ralmeto.getAuthorizedUserList().size(); i++) {
                        AuthorizedUserDTO authorizedUser = (AuthorizedUserDTO) ralmeto.getAuthorizedUserList().get(i);
                        statusTypeAdapter.add(new AdapterItem(authorizedUser.getUserId(),authorizedUser.getName()));
                    }
                    userSpinner.setAdapter(statusTypeAdapter);
                }

                final Button authButton = (Button)auth_dialog.findViewById(R.id.authorize_button);
                // Accepts only when a user with a positive id is selected, the code is not empty,
                // and the code string equals that user's stored code.
                authButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        boolean validated = false;
                        String authorizationCodeStr = authorizationCode.getText().toString();
                        long authorizedUserId = 0;
                        AdapterItem selectedItem = (AdapterItem)userSpinner.getSelectedItem();
                        if(selectedItem!=null){
                            authorizedUserId = selectedItem.getId();
                        }
                        if(authorizedUserId>0&&authorizationCodeStr!=null&&!authorizationCodeStr.isEmpty()){
                            for (int i = 0; i < ralmeto.getAuthorizedUserList().size(); i++) {
                                AuthorizedUserDTO authorizedUser = (AuthorizedUserDTO) ralmeto.getAuthorizedUserList().get(i);
                                if((authorizedUser.getUserId() == authorizedUserId)&&authorizationCodeStr.equals(authorizedUser.getCode())){
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("BACKTO_RESULT",true);
                                    returnIntent.putExtra("lineItem", invoiceItem);
                                    // Records which user authorized the price change on the line
                                    // item that the add button has just built and validated.
                                    invoiceItem.setAuthorizedBy(authorizedUserId);
                                    if(salesOrder!=null){
                                        returnIntent.putExtra("salesOrderType", salesOrder.getTypeId());
                                    }
                                    setResult(RESULT_OK,returnIntent);
                                    finish();
                                    removeAuthorizationDialog();
                                    validated = true;
                                }
                            }
                        }
                        // A wrong or missing code leaves the dialog open with a red error on the
                        // code field.
                        if(!validated){
                            String mesgBody1 = getResources().getString(R.string.enter_valid_authorization);
                            ForegroundColorSpan fgcsBlue = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder ssbuilder1 = new SpannableStringBuilder(mesgBody1);
                            ssbuilder1.setSpan(fgcsBlue, 0, mesgBody1.length(), 0);
                            authorizationCode.setError(ssbuilder1);
                        }

                    }
                });
                return auth_dialog;
            }
        }
        // Ids other than the authorization dialog go to the base class, which may return null for
        // ids it does not know.
        Dialog dialog = super.onCreateDialog(id);
        return dialog;
    }

}
