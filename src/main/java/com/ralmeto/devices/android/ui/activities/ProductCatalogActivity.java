/*
 * Shows a searchable list of products and lets the user open, add, and adjust inventory for them.
 * createUI reads the optional productType extra, starts the category query and the product query,
 * and binds the screen through updateFields(). Each query runs as a BaseAsyncTask. Its result
 * comes back to updateFields(BaseQueryResultsDTO), which stores the product list and rebuilds the
 * list view, or fills the category spinners. The search, advanced search, and add-inventory panels
 * share one screen, and only one of them is made visible at a time. The productSearch,
 * inventoryType, removeInventoryMode, and currentProduct fields carry state between the click
 * handlers and the result callbacks.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Also implements the list scroll listener, so that busyScrolling follows whether the list is
 * being dragged or flung.
 */
public class ProductCatalogActivity extends FormEditBaseActivity implements AbsListView.OnScrollListener{

	/**
	 * Dialog id passed to removeDialog by removeCartDialog.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: one for the
	 * scanner, one for returning from the product view, and one for returning from the add
	 * screens.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int PRODUCT_VIEW_REQUESTCODE = 1961;
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;

	private ListView listView = null;

	private EditText searchText;
	
	private LinearLayout searchProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private LinearLayout addInventoryLayout;
	
	private Button addButton;
	private LinearLayout addButtonLayout;

	private ImageView searchButton;
	private ImageView advancedSearchImage;
	private ImageView scanButton;	
	
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private Spinner supplierSpinner;
	
	private EditText supplierName;
	private TableRow supplierNameRow;
	
	private EditText purchaseRef;


	/**
	 * The product last tapped in the list or last returned from an add screen. The add-inventory
	 * panel and the inventory menu dialog work on this product.
	 */
	private  ParcelableProduct currentProduct = null;

	/**
	 * Current query results, replaced on each product-list result and sorted in place by
	 * updateFields(). A product returned from an add screen is appended to this list.
	 */
	List<ParcelableProduct> products = null;
	ParcelableInvoiceItem invoiceItem = null;
	ParcelableFilledForm filledForm = null;

	private LinearLayout headerLayout = null;
	
	/**
	 * Starts at 3, but createUI sets it to 1. A value of 2 adds the loading and unloading menu
	 * items, and a value of 4 switches the add action and the inventory requests to store
	 * behaviour.
	 */
	private int inventoryType = 3;
	
	/**
	 * Product type sent with the default search and to AddProductActivity. It can be overridden by
	 * the "productType" intent extra.
	 */
	private int productType = 1;
	
	/**
	 * The last search sent. updateFields() reads its SKU to decide whether to sort the results.
	 */
	private ParcelableProductSearch productSearch = null;
	
	private ParcelableSalesOrder salesOrder = null;
	
	private ParcelableStore store = null;
	
	private List<ParcelableProductCategory> productCategoryList;
	
	private List<ParcelableProductSupplier> productSupplierList;
	
	private CheckBox allSerialNmbersChecked;
	/**
	 * Serial numbers whose checkboxes are currently ticked. Because it is a set, ticking the same
	 * serial twice keeps one entry.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	
	/**
	 * Flags that choose what a scan or the inventory panel does. removeInventoryMode switches the
	 * add-inventory panel between adding and removing stock.
	 */
	private boolean addInventoryMode = false;
	private boolean removeInventoryMode = false;
	private boolean loadingMode = false;
	private boolean unloadingMode = false;
	
	private ParcelableMobiField mobiField;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {
		// The layout must be set before updateFields() runs, because that method looks up every
		// view with findViewById.
		this.layoutId = R.layout.product_catalog;
		setContentView(layoutId);
		
		
		Bundle extras = getIntent().getExtras();
		// Forces the default inventory type before any query is built, so the product query below
		// is sent with type 1.
		this.inventoryType = 1;
		
		if (extras != null)
		{
			if (extras.containsKey("productType")){
				this.productType = extras.getInt("productType");
			}
		}
		
			// The generic catalog title is used unless the application has a non-empty plural
			// label for the PRODUCT entity.
			title = getResources().getString(R.string.product_catalog_title);
			
			RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
			String productLabel = application.getEntityPlural(RalmeToEntityType.PRODUCT.getId());
			if(productLabel != null && !productLabel.isEmpty()){
				title = productLabel;
			}
			
			// The drawable manager needs the server address and SSL flag before any image adapter
			// asks it for product pictures.
			drawableManager.setServerIp(this.serverIp);
			drawableManager.setSsl(ssl);
			
			// Both queries run asynchronously. updateFields() is also called right away, so the
			// search controls work before any results arrive.
			getProductCategoryList();
			
			// productSearch is still null here, so the request uses the default all-products
			// search.
			getProductList(productSearch);
			
			updateFields();
		
		useNaturalOrientation = true;
	}

	/**
	 * All catalog searches go through the warehouse query.
	 */
	private void getProductList(ParcelableProductSearch searchProduct){
		getWarehouseProductList(searchProduct);
	}
	
	/**
	 * Stores the search in productSearch so that updateFields() can later see whether it was a SKU
	 * search. With a null argument it builds a search for all products of the current productType.
	 * In every case it clears the cache flag and stamps the current inventoryType before sending.
	 */
	private void getWarehouseProductList(ParcelableProductSearch searchProduct){

		BaseAsyncTask bat = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		
		productSearch = searchProduct;
		if (productSearch == null){
			productSearch = new ParcelableProductSearch();
			productSearch.setDesc(null);
			productSearch.setFromCache(false);
			productSearch.setProductType(productType);
			productSearch.setAllProducts(true);
		}
		else{
			productSearch.setFromCache(false);
		}
		productSearch.setInventoryType(inventoryType);
		
		query.addAttribute("searchProduct", productSearch);
		
		bat.execute(query);
	}
	
	/**
	 * Builds the same request as getWarehouseProductList, with the same defaults for a null
	 * search.
	 */
	private void getLocalProductList(ParcelableProductSearch searchProduct){

		BaseAsyncTask bat = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);

		productSearch = searchProduct;
		if (productSearch == null){
			productSearch = new ParcelableProductSearch();
			productSearch.setDesc(null);
			productSearch.setFromCache(false);
			productSearch.setProductType(productType);
			productSearch.setAllProducts(true);
		}
		else{
			productSearch.setFromCache(false);
		}
		productSearch.setInventoryType(inventoryType);
		
		query.addAttribute("searchProduct", productSearch);
		
		bat.execute(query);
	}
	
	/**
	 * Builds a store-scoped search. Inventory type 4 and product type 1 are always forced, and the
	 * store id is attached only when a store has been set. Unlike the other builders, a null
	 * search is left with no description or all-products flag.
	 */
	private void getStoreProductList(ParcelableProductSearch searchProduct){
		BaseAsyncTask bat = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);

		productSearch = searchProduct;
		if (productSearch == null){
			productSearch = new ParcelableProductSearch();
		}
		productSearch.setInventoryType(4);
		if(store != null){
			productSearch.setStoreId(store.getStoreId());
		}
		productSearch.setProductType(1);
		
		query.addAttribute("searchProduct", productSearch);
		bat.execute(query);
	}


	// Handles the results of the product, recipient and category queries.
	@Override
	public void updateFields(BaseQueryResultsDTO baseresults) {

		if(baseresults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
			// The result is kept in queryResult before the list is rebuilt. A null or empty list
			// still calls updateFields(), after a "no products" toast.
			queryResult = baseresults;
			products = ((ListQueryResultsDTO)baseresults).getList();
			if(products == null || products.size() == 0){
				String noProductFound = getResources().getString(R.string.no_products_found);
				Toast.makeText(this, noProductFound, Toast.LENGTH_SHORT).show();
			}
			updateFields();
			// After any search result, the simple search bar is shown again and the advanced panel
			// is hidden.
			searchProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		}
		else if(baseresults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
			// The recipients list only triggers a rebuild of the custom form when it is non-null.
			customFieldUserList = ((ListQueryResultsDTO)baseresults).getList();
			if (customFieldUserList != null) {
				updateDefaultForms();
			}
		}
		else if (baseresults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST
				&& (baseresults.getStatus() == QueryResultStatusType.STATUS_SUCCESS)) {
			// Category results are used only on success. The sub-category spinner is then reset
			// with id 0, which normally matches no category and so leaves only the "all" entry.
			this.productCategoryList = ((ListQueryResultsDTO)baseresults).getList();
			updateCategory();
			updateSubCategory(0);
		}
	}

	@Override
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		String currency = application.getCurrencySymbol();

		listView = (ListView) findViewById(R.id.it_capture_product_list);
		
		searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
		
		addInventoryLayout = (LinearLayout) findViewById(R.id.it_add_inventory_layout);

		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);
		
		headerLayout = (LinearLayout) findViewById(R.id.it_header_layout);
		
		addButton = (Button) findViewById(R.id.add_new_button);
		addButtonLayout = (LinearLayout)findViewById(R.id.add_button_layout);
		
		// Price and cost columns are hidden when the user has the matching "cannot view"
		// permission.
		boolean showPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		boolean showCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
		
		final int numberOfDecimalPlaces = application.getCurrencyDecimalPrecision();

		final ListAdapter adapter;
		
		if (products != null){
			
			// Sort by name unless the search was made by SKU
			if(productSearch == null || (productSearch.getSku() == null ||  productSearch.getSku().isEmpty())){
				// The sort works in place on the shared products list. For example, a name search
				// returning "Pump", "Filter" puts "Filter" first, while a SKU search keeps the
				// order the query returned. The comparator treats a pair containing a null product
				// as equal.
				Collections.sort(products, new Comparator<ParcelableProduct>(){
					@Override
					public int compare(ParcelableProduct obj1, ParcelableProduct obj2) {

						if(obj1 != null && obj2 != null){
							String name1 = obj1.getName();
							String name2 = obj2.getName();
							
							int res = name1.compareTo(name2);
							
							return res;
						}
						
						return 0;
					}
				});
			}
			
			// The header layout is hidden once a result list is available.
			headerLayout.setVisibility(View.GONE);
			
			// The image adapter is chosen only when the application is set to show product images
			// on the device. Both adapters receive the same arguments.
			if(application.isShowProductImagesInDevice()){
				adapter = new SearchProductImageListAdapter(this.products, this, currency, showPrice, showCost, false, drawableManager,
						application.getTokenId(), numberOfDecimalPlaces);
			}
			else{
				adapter = new SearchProductListAdapter(this.products, this, currency, showPrice, showCost, false, drawableManager,
						application.getTokenId(), numberOfDecimalPlaces);
			}
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read from this adapter rather than from products, so the
					// position matches what the list is showing.
					currentProduct = (ParcelableProduct)adapter.getItem(position);
					Intent intent = new Intent(ProductCatalogActivity.this, ProductViewActivity.class);
					intent.putExtra("product", currentProduct);
					startActivityForResult(intent,PRODUCT_VIEW_REQUESTCODE);
				}
			});

			// The list is registered for a context menu, and onCreateContextMenu only defers to
			// the base class.
			registerForContextMenu(listView);
		}
		searchButton = (ImageView)findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView)findViewById(R.id.it_advanced_search_product);
		scanButton = (ImageView)findViewById(R.id.it_advanced_search_scan_img);
		searchText = (EditText) findViewById(R.id.it_search_product_string);
		
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The keyboard is closed before the search starts, so the result list is not
				// covered.
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// A new search object is used each time, so SKU and category filters from an
				// earlier advanced search are dropped.
				ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(searchText.getText().toString());
				getProductList(search);
			}
		});

		advancedSearchImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateAdvancedSearchProductLayout();
			}
		});
		
		scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scan(QR_CODE_REQUESTCODE);
			}
		});
		
		// Two footer slots are allocated here, and none are filled in this method.
		int totalLength = 2;
		
		footerItems = new FooterItem[totalLength];
		
		// The add button is shown only when the user has the ADD_PRODUCTS permission. Otherwise
		// its layout is hidden.
		if(application.hasAccessTo(ActionTypeBO.ADD_PRODUCTS)){
			addButtonLayout.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(ProductCatalogActivity.this, AddProductActivity.class);
	            	intent.putExtra("inventoryType", inventoryType);
	            	intent.putExtra("productType", productType);
	            	startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
	            }
	        });
		}
		else{
			addButtonLayout.setVisibility(View.GONE);
		}
		
		createActionMenu();
	}
	
	
	@Override
	public void createActionMenu(){

		// Six slots are allocated. Slots 0 and 1 are always filled, slots 2 and 3 only when
		// inventoryType is 2, and the rest stay null before the base class builds the menu.
		actionMenuItems = new ActionMenuItem[6];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search",R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
				new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
		});
		// With inventory type 4, the add action opens the catalog add screen flagged for adding to
		// a store, instead of passing the inventory and product types.
		if(inventoryType == 4){
			actionMenuItems[1] = new ActionMenuItem(getDrawableId("add",R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product,
					new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductCatalogActivity.this, AddCatalogProductActivity.class);
	            	intent.putExtra("addToStoreFlag", true);
	            	startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
				}
			});
		}
		else{
            actionMenuItems[1] = new ActionMenuItem(getDrawableId("add",R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product,
					new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductCatalogActivity.this, AddProductActivity.class);
	            	intent.putExtra("inventoryType", inventoryType);
	            	intent.putExtra("productType", productType);
	            	startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
				}
			});
		}
		// Both loading actions set one mode flag, clear the other, and open the scanner.
		// onActivityResult clears both flags if the scan is cancelled.
		if(this.inventoryType == 2){
			actionMenuItems[2] = new ActionMenuItem(getDrawableId("start",R.drawable.start), PrivateLabelConstantsBO.NAV_ASSETS.getName(), R.string.icon_text_start_loading,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingMode = true;
					unloadingMode = false;					
					scan(QR_CODE_REQUESTCODE);
				}
			});
			
			actionMenuItems[3] = new ActionMenuItem(getDrawableId("start",R.drawable.start), PrivateLabelConstantsBO.NAV_ASSETS.getName(), R.string.icon_text_start_unloading,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unloadingMode = true;
					loadingMode = false;
					scan(QR_CODE_REQUESTCODE);
				}
			});
		}
		
		super.createActionMenu();
	}

	public void removeCartDialog(){
		removeDialog(SHOW_CART_DIALOG_ID);
	}

	/**
	 * Scans the whole list, so if several products share an id, the last one wins. Returns null
	 * when there is no list or no match.
	 */
	public ParcelableProduct getProductByID(long id){
		ParcelableProduct localProduct = null;
		if(products != null){
			for(ParcelableProduct product : products){
				if(product.getProductId() == id){
					localProduct = product;
				}
			}
		}
		return localProduct;

	}
	
	public void removeProductDialog(){
		
	}
	
	private void updateAdvancedSearchProductLayout(){
		// Shows only the advanced search panel and hides the other two.
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		
		final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText)findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		
		Button advancedCancelButton = (Button) findViewById(R.id.advanced_search_cancel);
		Button advancedSearchButton = (Button) findViewById(R.id.advanced_search_search);
		
		// The category spinner field is first assigned just above, so category results that arrive
		// earlier cannot fill it. This call fills it with whatever list is stored at this point.
		updateCategory();

		advancedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	ParcelableProductSearch search = new ParcelableProductSearch();
				search.setDesc(advName.getText().toString());
				search.setSku(advSku.getText().toString());
				// The ids come from the spinner's AdapterItem entries, where 0 is the "all" choice
				// for both the category and the sub-category.
				search.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
				search.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
				// Clears the simple search text, so it does not show a term that this search did
				// not use.
				searchText.setText("");
				getProductList(search);
            }
        });
		
		advancedCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	searchProductLayout.setVisibility(View.VISIBLE);
        		addInventoryLayout.setVisibility(View.GONE);
        		advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
	}
	
	/**
	 * With inventory type 4 and a known store, the product is flagged for the store and given its
	 * id before the add request runs.
	 */
	protected void addProductInventory(final ParcelableProduct currentProduct){
		

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY);
		query.addAttribute("product", currentProduct);
		if(inventoryType == 4){
			if(store != null){
				currentProduct.setAddToStore(true);
				currentProduct.setStoreId(this.store.getStoreId());
			}
		}
		
		BaseAsyncTask bat = new BaseAsyncTask(this);
		bat.execute(query);
	}
	
	/**
	 * Sends the remove request. The store handling matches addProductInventory and also sets the
	 * addToStore flag.
	 */
	protected void removeProductInventory(final ParcelableProduct currentProduct){
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY);
		query.addAttribute("product", currentProduct);
		if(inventoryType == 4){
			if(store != null){
				currentProduct.setAddToStore(true);
				currentProduct.setStoreId(this.store.getStoreId());
			}
		}
		
		BaseAsyncTask bat = new BaseAsyncTask(this);
		bat.execute(query);
	}
	
	/**
	 * Shows only the add-inventory panel and fills it from currentProduct. The same panel serves
	 * both adding and removing, as chosen by removeInventoryMode.
	 */
	private void updateAddInventoryLayout(){
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		
		final TextView productName = (TextView)findViewById(R.id.add_inventory_product_name);
		final TextView productDetails = (TextView)findViewById(R.id.add_inventory_product_details);
		final TextView productCurrentQuantity = (TextView)findViewById(R.id.add_inventory_product_currentQty);
		final TextView productAddQuantityText = (TextView)findViewById(R.id.add_inventory_product_add_qty_text);
		final EditText productAddQuantity = (EditText)findViewById(R.id.add_inventory_product_add_qty);
		final EditText cost = (EditText)findViewById(R.id.add_inventory_product_cost);
		supplierSpinner = (Spinner) findViewById(R.id.add_inventory_product_supplier);
		final EditText supplierNameText = (EditText)findViewById(R.id.add_inventory_product_supplier_name);
		supplierNameRow = (TableRow)findViewById(R.id.add_inventory_product_supplier_name_row);
		final EditText purchaseRefText = (EditText)findViewById(R.id.add_inventory_product_purchase_ref);
		
		Button addInventoryCancelButton = (Button) findViewById(R.id.add_inventory_cancel);
		Button addInventoryAddButton = (Button) findViewById(R.id.add_inventory_add);
		
		// Runs after supplierSpinner has been assigned above, so the supplier choices are always
		// rebuilt here.
		updateSupplier();
		
		if(removeInventoryMode){
			productAddQuantityText.setText(getResources().getString(R.string.add_inventory_product_remove_qty));
		}
		else{
			productAddQuantityText.setText(getResources().getString(R.string.add_inventory_product_add_qty));
		}
		
		if(currentProduct != null){
			productName.setText(currentProduct.getName());
			
			// The details text joins the description, model, and serial numbers, skipping any that
			// are null. A line break follows the description only.
			StringBuilder sb = new StringBuilder();
			if(currentProduct.getDesc() != null){
				sb.append(currentProduct.getDesc());
				sb.append("\n");
			}
			if(currentProduct.getModel() != null){
				sb.append(" " + currentProduct.getModel());
			}
			if(currentProduct.getSerialNumbers() != null){
				sb.append(" " + currentProduct.getSerialNumbers());
			}
			productDetails.setText(sb.toString());
			
			// Shows the quantity currently recorded for the product, which the remove check below
			// compares against.
			productCurrentQuantity.setText("" + currentProduct.getQty());
		}
		
		addInventoryAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String error = null;
            	
            	// Builds a new ParcelableProduct from currentProduct's DTO. The entered quantity,
            	// cost, supplier, and reference are set on that new object rather than on
            	// currentProduct.
            	ParcelableProduct product = new ParcelableProduct(currentProduct.convertToDto());
            	
            	double costv = StringUtil.getDoubleValue(cost.getText().toString(), 0);
            	
            	AdapterItem supplier = (AdapterItem)supplierSpinner.getSelectedItem();
            	
            	// Any selected supplier is recorded, including "none" (0) and "new" (-1). The
            	// typed supplier name is sent with it in every case.
            	if(supplier != null){
            		
            		product.setProductSupplierId(supplier.getId());
            		
            		product.setProductSupplierName(supplierNameText.getText().toString());
            	}
            	
            	product.setPurchaseRef(purchaseRefText.getText().toString());
            	
            	product.setCost(costv);
            	
            	int value = StringUtil.getIntValue(productAddQuantity.getText().toString(), 0);
            	
            	
            	// A quantity must be above zero. When removing, it also may not exceed the current
            	// quantity: with 5 in stock, entering 7 gives the "enter less" error, while 5 is
            	// accepted.
            	if(value > 0){
            		product.setQty(value);
            		
            		if(removeInventoryMode){
            			if(currentProduct.getQty() < value){
            				error = getResources().getString(R.string.enter_less_than_quantity);
            			}
                	}
            	}
            	else{
            		if(removeInventoryMode){
            			error = getResources().getString(R.string.enter_quantity_to_remove);
                	}
            		else{
            			error = getResources().getString(R.string.enter_quantity_to_add);
            		}
            	}
            	
            	product.setInventoryTypeId(inventoryType);
            	
            	// The request is sent only when no error was found. Otherwise the message is shown
            	// as a toast and the panel stays open.
            	if (error == null) {
            		if(removeInventoryMode){
            			removeProductInventory(product);
            		}
            		else{
            			addProductInventory(product);
            		}
            		
				} else {
					Context context = getBaseContext();
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
            	
            }
        });
		
		addInventoryCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	searchProductLayout.setVisibility(View.VISIBLE);
        		addInventoryLayout.setVisibility(View.GONE);
        		advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
	}
	
	
	/**
	 * Offers add, remove, and remove-all for currentProduct. The AdapterItem ids 0 to 2 match the
	 * positions that the click handler compares against.
	 */
	protected void showSalesItemMenuDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		
		final ArrayAdapter<AdapterItem> adapter1 = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
		adapter1.add(new AdapterItem(0, this.getResources().getString(R.string.inventory_add)));
		adapter1.add(new AdapterItem(1, this.getResources().getString(R.string.inventory_remove)));
		adapter1.add(new AdapterItem(2, this.getResources().getString(R.string.inventory_remove_all)));
		
		builder.setAdapter(adapter1, new ShowMenuDialogButtonClickHandler())
		.setPositiveButton(getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler()).create();
		builder.show();
	}
	
	/**
	 * Used both for the list items and for the Cancel button. Cancel delivers
	 * DialogInterface.BUTTON_POSITIVE, which matches none of the branches, so nothing happens.
	 * Nothing happens either when currentProduct is null.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		@Override
		public void onClick( DialogInterface dialog, int clicked ) {

			if(currentProduct != null){

				if(clicked == 0){
					removeInventoryMode = false;
					updateAddInventoryLayout();
				}
				else if(clicked == 1){
					removeInventoryMode = true;
					updateAddInventoryLayout();
				}
				else if(clicked == 2){
            		// Remove-all sends a new product built from currentProduct, and no quantity is
            		// set on it here. The store id is added whenever a store is known.
            		ParcelableProduct product = new ParcelableProduct(currentProduct.convertToDto());
            		
            		product.setInventoryTypeId(inventoryType);
            		
            		if(store != null){
            			product.setStoreId(store.getStoreId());
            		}
            		
            		removeProductInventory(product);
            		
            		// The flag is cleared, so the next time the panel opens it defaults to adding.
            		removeInventoryMode = false;
				}
			}
		}
	}
	
	/**
	 * Rebuilds the supplier choices as "none" (id 0), then "new" (id -1), then each known
	 * supplier. The name row is hidden until "new" is picked.
	 */
	private void updateSupplier(){
		
		if(supplierSpinner != null){
			
			supplierNameRow.setVisibility(View.GONE);
			
			final ArrayAdapter<AdapterItem> adapter1 = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter1.add(new AdapterItem(0, this.getResources().getString(R.string.product_supplier_none)));
			adapter1.add(new AdapterItem(-1, this.getResources().getString(R.string.product_supplier_new)));
			if(productSupplierList != null && productSupplierList.size() > 0){
				for (ParcelableProductSupplier supplier : productSupplierList){
					adapter1.add(new AdapterItem(supplier.getProductSupplierId(),supplier.getName()));
				}
			}
			
			supplierSpinner.setAdapter(adapter1);
			
			Log.d ("MobiDebug", "Supplier Spinner adding options");
			
			supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
					
					AdapterItem item = (AdapterItem)adapter1.getItem(position);
					
					// The "new supplier" entry shows the supplier name input
					if(item.getId() == -1){
						supplierNameRow.setVisibility(View.VISIBLE);
					}
					else{
						supplierNameRow.setVisibility(View.GONE);
					}
					
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}

			});
		}
		
		else{
			// Without a spinner, the typed supplier name is the only way to give a supplier, so
			// the row is shown.
			supplierNameRow.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == QR_CODE_REQUESTCODE){
			if (resultCode == RESULT_OK) {
				// A successful scan puts the code into the search box and searches by description
				// with it.
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				searchText.setText(contents);
				productSearch = new ParcelableProductSearch();
				productSearch.setDesc(contents);				
				getProductList(productSearch);
			} else {
				// A cancelled scan resets the loading and unloading modes and reloads with an
				// empty description. Outside those modes, a cancelled scan does nothing.
				if(loadingMode || unloadingMode){
					loadingMode = false;
					unloadingMode = false;
					productSearch = new ParcelableProductSearch();
					productSearch.setDesc("");
					getProductList(productSearch);
				}
			}
		}
		else if (requestCode == PRODUCT_VIEW_REQUESTCODE){
			if (resultCode == RESULT_OK) {
				
				if (resultCode == RESULT_OK){
					
					// Rebuilds the list from the current products after the product view closes
					// with a result. A cancelled view leaves the list untouched.
					updateFields();

				}
			}
		}
		else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE){
			if (resultCode == RESULT_OK) {
				if (resultCode == RESULT_OK){
					// When the add screen returns a product, it is appended to the current list
					// and opened in the product view. That view's OK result then re-sorts and
					// redraws the list through updateFields().
					if(intent.hasExtra("product")){
						ParcelableProduct parcelableProduct = intent.getParcelableExtra("product");
						if(parcelableProduct != null){
							this.currentProduct = parcelableProduct;
							
							if(this.products != null){
								this.products.add(parcelableProduct);
							}
							Intent i = new Intent(ProductCatalogActivity.this, ProductViewActivity.class);
							i.putExtra("product", currentProduct);
							startActivityForResult(i,PRODUCT_VIEW_REQUESTCODE);
						}	
						else{
							updateFields();
						}
					}
					else{
						updateFields();
					}
					
				}

			}
		}
	}

	@Override
	public void onBackPressed()
	{
	    // Back always closes this screen, without any other handling first.
	    finish();
	}
	
	/**
	 * Rebuilds the custom properties table from mobiField's sub-form. The form and field maps are
	 * cleared first, so entries from an earlier build are not mixed in. Nothing is drawn when the
	 * table, mobiField, or its sub-form is missing.
	 */
	public void updateDefaultForms(){
		
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
		
		if(customPropertiesTableLayout != null){
			customPropertiesTableLayout.removeAllViews();
			if(this.mobiField != null){
				
				
				if(this.mobiField.getSubForm() != null){
					
					this.formMap.clear();
					this.fieldMap.clear();

					this.addFormAndFieldsToMap(this.mobiField.getSubForm());
					
					createForm(filledForm, customPropertiesTableLayout, "", this);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases drawables from the custom properties table and the root view, and drops the
		// drawable manager reference, before requesting garbage collection.
		super.onDestroy();
		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		unbindDrawables(findViewById(R.id.customer_view_root));
		if (drawableManager != null)
			drawableManager = null;
		System.gc();
	}
	
	/**
	 * Entry 0 is "all categories", followed by one entry per known category. Choosing an entry
	 * refills the sub-category spinner through updateSubCategory. Nothing happens while the
	 * spinner field is still null.
	 */
	private void updateCategory(){

		if(categorySpinner != null){
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
			android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_category_all)));	
			if(productCategoryList != null && productCategoryList.size() > 0){
				for (ParcelableProductCategory category : productCategoryList){
					adapter.add(new AdapterItem (category.getProductCategoryId(), category.getName()));
				}
			}
			categorySpinner.setAdapter(adapter);
			
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					AdapterItem item = adapter.getItem(position);
					updateSubCategory(item.getId());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}});
		}
	}
	
	/**
	 * Position 0 is always "all sub-categories". For an id with no matching category, such as 0,
	 * only that entry remains.
	 */
	private void updateSubCategory(long id){

		List<ParcelableProductSubCategory> categories = getSubCategories(id);

		if(subCategorySpinner != null){
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
			android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_sub_category_all)));	
			if(categories != null && categories.size() > 0){
				for (ParcelableProductSubCategory category : categories){
					adapter.add(new AdapterItem (category.getProductSubCategoryId(), category.getName()));
				}
			}
			subCategorySpinner.setAdapter(adapter);
		}
	}
	
	
	/**
	 * Returns the sub-category list of the first category with this id, or null when the list is
	 * missing or has no match.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long id) {
		
		if(this.productCategoryList != null && this.productCategoryList.size() > 0){
			for (ParcelableProductCategory category : this.productCategoryList){
				if(category.getProductCategoryId() == id){
					return category.getSubCategoryList();
				}
			}
		}
		return null;
	}
	
	public void getProductCategoryList()
	{
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);

		BaseAsyncTask bat = new BaseAsyncTask(this);
		// The category lookup runs without a progress dialog or error handling, so it stays in the
		// background while the product query runs.
		bat.setProcessError(false);
		bat.setShowProgressDialog(false);
		bat.execute(query);
	}
	
	/**
	 * Adds a single full-width row with a header-styled title.
	 */
	@SuppressWarnings("static-access")
	private void addHeaderRow(String title, TableLayout propertiesTableLayout,Context context){
		TableRow tableRowTmp = new TableRow(context);

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				 android.view.ViewGroup.LayoutParams.FILL_PARENT,
				 android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
				params.setMargins(2, 2, 10, 2);
		
		tableRowTmp.setLayoutParams(params);

		TextView reqdView = new TextView(context);
		// A width of 0 with weight 1.0 lets the title fill the row.
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT , (float) 1.0);
		reqdView.setLayoutParams(params1);
		reqdView.setText(title);
		
			reqdView.setTextAppearance(context,R.style.propertyHeaderAppearance);
		tableRowTmp.addView(reqdView);
		
		propertiesTableLayout.addView(tableRowTmp);
	}
	
	/**
	 * Adds a checkbox and label row. The checkbox is kept in allSerialNmbersChecked, so a later
	 * call replaces the earlier reference.
	 */
	private void addSelectAllRow(String title, TableLayout propertiesTableLayout, Context context){
		TableRow tableRowTmp = new TableRow(context);
		
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				 android.view.ViewGroup.LayoutParams.FILL_PARENT,
				 android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
				params.setMargins(2, 2, 10, 2);
		
		tableRowTmp.setLayoutParams(params);
		
		CheckBox checkBox = new CheckBox(context);
		// A width of 0 with weights 0.20 and 0.80 splits the row one fifth to the checkbox and
		// four fifths to the label.
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.20);
		checkBox.setLayoutParams(params1);
		tableRowTmp.addView(checkBox);
		
		allSerialNmbersChecked = checkBox;
		
		
		TextView textView = new TextView(context);
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT , (float) 0.80);
		textView.setLayoutParams(params2);
		textView.setText(title);
		
		tableRowTmp.addView(textView);
		
		propertiesTableLayout.addView(tableRowTmp);
	}
	
	/**
	 * Adds one checkbox per serial number. Ticking it adds the serial to selectedSerialNumbers and
	 * unticking removes it. Every checkbox is also collected in serialNumberCheckBoxList.
	 */
	private void addSerialNumberCheckRow(final String serialNo, TableLayout propertiesTableLayout, Context context){
		TableRow tableRowTmp = new TableRow(context);
		
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				 android.view.ViewGroup.LayoutParams.FILL_PARENT,
				 android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
				params.setMargins(2, 2, 10, 2);
		
		tableRowTmp.setLayoutParams(params);
		
		CheckBox checkBox = new CheckBox(context);
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.20);
		checkBox.setLayoutParams(params1);
		tableRowTmp.addView(checkBox);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean isChecked) {
				if(isChecked){
					selectedSerialNumbers.add(serialNo);
				}
				else if(selectedSerialNumbers.contains(serialNo)){
					selectedSerialNumbers.remove(serialNo);
				}
				
			}});
		
		serialNumberCheckBoxList.add(checkBox);
		
		
		TextView textView = new TextView(context);
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT , (float) 0.80);
		textView.setLayoutParams(params2);
		textView.setText(serialNo);
		
		tableRowTmp.addView(textView);
		
		propertiesTableLayout.addView(tableRowTmp);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the loading and unloading flags and inventoryType are saved. Search results and
		// currentProduct are not kept.
		super.onSaveInstanceState(outState);
		outState.putBoolean("loadingMode", loadingMode);
		outState.putInt("inventoryType", inventoryType);
		outState.putBoolean("unloadingMode", unloadingMode);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	    // Missing keys read back as false and 0.
	    loadingMode = savedInstanceState.getBoolean("loadingMode");
	    unloadingMode = savedInstanceState.getBoolean("unloadingMode");
	    inventoryType = savedInstanceState.getInt("inventoryType");
	}
	
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// busyScrolling is true while the list is dragged or flung, and false once it settles.
		// Other states leave it unchanged.
		switch (scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				busyScrolling = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				busyScrolling = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				busyScrolling = true;
				break;
		}
	}
	
}
