/*
 * Lets the user pick a product from the assigned store's catalog and returns it to the calling
 * activity as a result. createUI starts two background queries, one for categories and one for the
 * full product list, and the shared updateFields(BaseQueryResultsDTO) callback handles each result
 * according to its query type. The screen moves among three panels (the search list, the advanced
 * search form and the add-product detail) by toggling their visibility, and the panel fields are
 * bound only after updateFields() has run. Choosing a product stores it in currentProduct, which
 * the add button returns under "addProduct"; the cancel actions instead return RESULT_OK with a
 * "cancelled" flag.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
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
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddCatalogProductActivity extends FormEditBaseActivity {
	private ListView listView = null;
	/**
	 * Three alternative panels; each switching method below makes one of them visible and hides
	 * the other two.
	 */
	private LinearLayout searchProductLayout, addProductLayout, advancedSearchProductLayout;
	private ImageView searchButton, advancedSearchImage;
	private EditText searchText, scanText;
	/**
	 * Both spinners stay null until the advanced search panel is first opened, so updateCategory
	 * and updateSubCategory do nothing before that.
	 */
	private Spinner categorySpinner, subCategorySpinner;
	/**
	 * Filled by the category query; getSubCategories also reads each entry's sub-category list
	 * from it.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	
	// Child Activity key code
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
	/**
	 * Product shown in the add panel and returned by its add button; set by a list tap or by an
	 * ADD_NEW_PRODUCT_REQUESTCODE result.
	 */
	private ParcelableProduct currentProduct = null;
	/**
	 * Latest search result, sorted in place by name in updateFields() before it is handed to the
	 * list adapter.
	 */
	List<ParcelableProduct> products = null;
	private static final int SHOW_CART_DIALOG_ID = 1957;
	/**
	 * Request code passed to scan; onActivityResult matches it to read the scanned text.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;

	/**
	 * When non-null, createUI skips the initial product query, and updateFields() opens the add
	 * panel directly instead of building the list.
	 */
	ParcelableInvoiceItem invoiceItem = null;
	ParcelableFilledForm filledForm = null;
	/**
	 * Only its sub-form drives the custom property table in updateDefaultForms; while it is null,
	 * that table is just emptied.
	 */
	private ParcelableMobiField mobiField;
	/**
	 * Reset to 1 in createUI and copied into every search request.
	 */
	private int inventoryType = 1;
	/**
	 * Stays 1 unless the launching intent carries a "productType" extra; it is sent with every
	 * search.
	 */
	private int productType = 1;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI() {
		// The layout must be set before any findViewById call; updateFields and the panel methods
		// look up their views in it.
		layoutId = R.layout.add_invoice_item;
        title = getResources().getString(R.string.add_product_list_title);
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        // The "productType" extra is optional; without it the default of 1 remains.
        if (extras.containsKey("productType")) {
	        	productType = extras.getInt("productType");
	    }
        inventoryType = 1;
        // The category result comes back through updateFields(BaseQueryResultsDTO), independently
        // of the product list query.
        getProductCategoryList();
        if (invoiceItem == null)
            getProductList();
        else
            updateFields();
        useNaturalOrientation = true;
	}

	/**
	 * Requests every product of the assigned store with no description filter; allProducts true is
	 * what separates it from the text search below. The result arrives in updateFields(dto).
	 */
	private void getProductList() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		searchProduct.setStoreId(((RalmeToAndroidApplication) getApplication()).getAssignedStoreId());
		searchProduct.setDesc(null);
		searchProduct.setFromCache(false);
		searchProduct.setInventoryType(inventoryType);
		searchProduct.setProductType(productType);

        searchProduct.setAllProducts(true);
        
		dto.addAttribute("searchProduct", searchProduct);
		task.execute(dto);
	}
	/**
	 * Same query, filtered by typed or scanned text and with allProducts false; an empty string is
	 * sent as it is, not as null.
	 */
	private void getProductList(String description) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		searchProduct.setStoreId(((RalmeToAndroidApplication) getApplication()).getAssignedStoreId());
		searchProduct.setDesc(description);
		searchProduct.setFromCache(false);
        searchProduct.setAllProducts(false);
		searchProduct.setInventoryType(inventoryType);
		searchProduct.setProductType(productType);
		dto.addAttribute("searchProduct", searchProduct);
		task.execute(dto);
	}	
	
	/**
	 * Takes a caller-built search (name, SKU, category ids) and adds the store, types and flags
	 * before sending it.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);

		searchProduct.setInventoryType(inventoryType);
		searchProduct.setStoreId(((RalmeToAndroidApplication) getApplication()).getAssignedStoreId());
		searchProduct.setProductType(productType);
		searchProduct.setFromCache(false);
        searchProduct.setAllProducts(false);
		dto.addAttribute("searchProduct", searchProduct);
		task.execute(dto);
	}
	
	/**
	 * Callback after a query completes.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		// Only this branch switches panels: it stores the list, warns when the list is null or
		// empty, then rebuilds the screen and shows the search panel.
		if (dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) { 
	        queryResult = dto;
	        
	        products = ((ListQueryResultsDTO) dto).getList();
	        // A null list still reaches updateFields(), which then keeps the previous adapter; an
	        // empty list replaces it with an empty one.
	        if(products == null || products.size() == 0){
	        	Toast.makeText(this, this.getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
	        }
	        // updateFields() assigns searchProductLayout and its sibling panels, so it must run
	        // before the visibility calls below, or the first result would hit null fields.
	        updateFields();
			searchProductLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		}else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
				    // The custom form is refreshed only when a recipient list came back.
				    customFieldUserList = ((ListQueryResultsDTO) dto).getList(); 
		            if(customFieldUserList != null){
			            updateDefaultForms();
		            }
		}else if (dto.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST && dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
			productCategoryList = ((ListQueryResultsDTO) dto).getList();
			updateCategory();
			// getSubCategories(0) returns null unless some category has id 0, so the sub-category
			// spinner is reset to just its "all" entry.
			updateSubCategory(0);
		}
	}

	@Override
	public void updateFields() {
		// Rebinds the panels and listeners on each call; createUI calls it when editing an invoice
		// item, and each product search result triggers it.
		RalmeToAndroidApplication app = ((RalmeToAndroidApplication) getApplication());
		String cs = app.getCurrencySymbol();		
		listView = (ListView) findViewById(R.id.it_capture_product_list);		
		searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);	
		addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);	
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);	
		boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		boolean canViewCost = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
		int numDecimalPlaces = app.getCurrencyDecimalPrecision();
		
		// The list is built only when no invoice item is being edited; otherwise the add panel is
		// opened further down.
		if (invoiceItem == null && products != null){
			
			// Sort products by name
			Collections.sort(products, new Comparator<ParcelableProduct>(){
				public int compare(ParcelableProduct arg0, ParcelableProduct arg1) {
					if(arg0 == null || arg1 == null) return 0;
					return arg0.getName().compareTo(arg1.getName());
				}
			});	
			final ListAdapter adapter = new SearchStoreProductListAdapter(products, this, cs, canViewPrice, canViewCost, numDecimalPlaces);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The position indexes the same sorted list that the adapter holds.
					currentProduct = (ParcelableProduct) adapter.getItem(position);
					updateAddProductLayout();
				}
			});
			registerForContextMenu(listView);
		}
		searchButton= (ImageView)findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView)findViewById(R.id.it_advanced_search_product);
        searchText = (EditText) findViewById(R.id.it_search_product_string);
        // The quick search sends whatever text is in the box, including an empty string.
        searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getProductList(searchText.getText().toString());
			}
		});
        advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
		});
        
        footerItems = new FooterItem[2];
        
        // Cancel reports RESULT_OK with "cancelled" set, so callers must check that extra rather
        // than the result code to tell a cancel from a pick.
        footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), 
        		R.string.icon_text_cancel, new View.OnClickListener() { 
			public void onClick(View v) { 
		    	Intent intent = new Intent(); intent.putExtra("BACKTO_RESULT", true);
		    	intent.putExtra("cancelled", true);
		    	setResult(RESULT_OK, intent);
		    	finish();
		    } }); 
        // When an invoice item is set, the add panel is shown right away instead of the list.
        if(invoiceItem != null){
        	searchProductLayout.setVisibility(View.GONE);
        	addProductLayout.setVisibility(View.VISIBLE);
        	advancedSearchProductLayout.setVisibility(View.GONE);
        	updateAddProductLayout();        	   
        }
        createActionMenu();
	}

	@Override
	public void createActionMenu() {
        // Search opens the advanced panel and back repeats the footer cancel; the base method runs
        // only after these entries are filled.
        actionMenuItems = new ActionMenuItem[3];

        actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), 
        		R.string.icon_text_adv_search, new View.OnClickListener() { 
			public void onClick(View v) { 
				updateAdvancedSearchProductLayout();
		    }}); 

        actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), 
        		R.string.icon_text_cancel, new View.OnClickListener() { 
			public void onClick(View v) { 
		    	Intent intent = new Intent(); intent.putExtra("BACKTO_RESULT", true);
		    	intent.putExtra("cancelled", true);
		    	setResult(RESULT_OK, intent);
		    	finish();
		    }}); 
        super.createActionMenu();
	}

	public void removeProductDialog() {
	}
	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}
    /**
     * Linear scan of the latest search result. With no break, a duplicate id yields the last
     * matching entry; null comes back when nothing matches or no search has finished.
     */
    public ParcelableProduct getProductByID(long productID) {
		ParcelableProduct product = null;
   		if(products != null){
       		for(ParcelableProduct lProd : products){
       			if (lProd.getProductId() == productID){
       				product = lProd;
       			}
       		}
   	    }
		return product;
    }

	/**
	 * Rebinds the advanced panel's views and listeners each time it opens; the updateCategory call
	 * here is what first fills the category spinner, since categorySpinner is null before this
	 * point.
	 */
	private void updateAdvancedSearchProductLayout(){
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		
		final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText)findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner)findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner)findViewById(R.id.advanced_search_sub_category);
		Button cancelButton = (Button)findViewById(R.id.advanced_search_cancel);
		Button advSearchButton = (Button)findViewById(R.id.advanced_search_search);
		ImageView scanImage = (ImageView)findViewById(R.id.advanced_search_scan_img);
		scanText = (EditText)findViewById(R.id.advanced_search_scan_text);
		
		updateCategory();
		
		scanImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan(QR_CODE_REQUESTCODE);
			}
		});
		
		advSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ParcelableProductSearch searchProduct = new ParcelableProductSearch();
				searchProduct.setDesc(advName.getText().toString());
				searchProduct.setSku(advSku.getText().toString());
				// Position 0 holds the "all" item with id 0, so leaving it selected sends
				// categoryId 0; the sub-category spinner below works the same way.
				long categoryId = ((AdapterItem)categorySpinner.getSelectedItem()).getId();
				searchProduct.setCategoryId(categoryId);
				serachProductBySubCategory(searchProduct);
			}
			
			private void serachProductBySubCategory(ParcelableProductSearch search) {
				long subCategoryId = ((AdapterItem)subCategorySpinner.getSelectedItem()).getId();
				search.setSubCategoryId(subCategoryId);
				// Clears the quick search box so it no longer shows a filter that doesn't belong
				// to the advanced results.
				searchText.setText("");
				getAdvancedProductList(search);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Shows the add panel for currentProduct; when it is null, the fields keep their earlier
	 * contents but the buttons are still bound.
	 */
	private void updateAddProductLayout(){
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		TextView prodName = (TextView) findViewById(R.id.invoice_item_product_name);
		TextView prodDetails = (TextView) findViewById(R.id.invoice_item_product_details);
		EditText prodPrice = (EditText) findViewById(R.id.invoice_item_product_price);
		EditText prodQty = (EditText) findViewById(R.id.invoice_item_product_qty);
		EditText prodRebate = (EditText) findViewById(R.id.invoice_item_product_rebate);
		EditText prodRebatePercent = (EditText) findViewById(R.id.invoice_item_product_rebate_percent);
		EditText prodSerialNumbers = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
		EditText prodDesc = (EditText) findViewById(R.id.invoice_item_product_desc);
		TableRow prodPriceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
		TableRow prodQtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
		TableRow prodRebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
		TableRow prodRebatePercentRow = (TableRow) findViewById(R.id.invoice_item_rebate_pct_row);
		TableRow prodSerialNumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
		TableRow prodDescRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
		TableRow addToInvoiceRow = (TableRow) findViewById(R.id.purchase_request_add_to_invoice_row);
	    CheckBox addToInvoice = (CheckBox) findViewById(R.id.purchase_request_add_to_invoice);		

		// Price and both rebate fields accept signed decimals, while quantity accepts only
		// unsigned decimals.
		prodPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		prodQty.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		prodRebate.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		prodRebatePercent.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		addToInvoiceRow.setVisibility(View.GONE);
		
		if(currentProduct != null){
			prodName.setText(currentProduct.getName());
			// Price and quantity are filled even though their rows are hidden below, so only the
			// name and details stay visible.
			prodPrice.setText(""+currentProduct.getPrice());
			prodQty.setText("1");
			// Each non-null attribute adds one labelled line; a product with model "X1" and SKU
			// "99" but no category or description gets two lines: the model label followed by
			// "X1", then the SKU label followed by "99".
			StringBuilder details = new StringBuilder();
			if(currentProduct.getModel()!=null) {
				details.append(getResources().getString(R.string.prod_desc_model) + currentProduct.getModel() + "\n");
			}
			if(currentProduct.getSku()!=null) {
				details.append(getResources().getString(R.string.prod_desc_sku) + currentProduct.getSku() + "\n");
			}
			if(currentProduct.getCategoryName()!=null) {
				details.append(getResources().getString(R.string.prod_desc_category) + currentProduct.getCategoryName() + "\n");
			}
			if(currentProduct.getSubCategoryName()!=null) {
				details.append(getResources().getString(R.string.prod_desc_sub_category) + currentProduct.getSubCategoryName() + "\n");
			}
			if(currentProduct.getDesc()!=null) {
				details.append(getResources().getString(R.string.prod_desc_desc) + currentProduct.getDesc() + "\n");
			}				
			prodDetails.setText(details.toString());
			prodDesc.setText("");
			prodDescRow.setVisibility(View.GONE);
			prodRebateRow.setVisibility(View.GONE);
			prodRebatePercentRow.setVisibility(View.GONE);
			prodSerialNumbersRow.setVisibility(View.GONE);
			prodPriceRow.setVisibility(View.GONE);
			prodQtyRow.setVisibility(View.GONE);
		}
		// Rebuilds the custom properties form beneath the product details.
		updateDefaultForms();
		Button cancel = (Button) findViewById(R.id.add_product_l_cancel);
		Button add = (Button) findViewById(R.id.add_product_l_add);
		// Returns whatever currentProduct holds as the "addProduct" extra, with RESULT_OK, and
		// closes the screen.
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(); intent.putExtra("BACKTO_RESULT", true);
		    	intent.putExtra("addProduct", currentProduct);
		    	setResult(RESULT_OK, intent);
		    	finish();
			}
		});
		// Goes back to the search list without clearing currentProduct.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Arrow-form cases don't fall through, so a scan result never runs the add-product branch;
		// the intent is read only under RESULT_OK, since a cancelled child may return no data.
		switch (requestCode) {
			case QR_CODE_REQUESTCODE -> {
				if (resultCode == RESULT_OK) {
					String code = intent.getStringExtra("SCAN_RESULT");
					String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
					// Handle successful scan
					scanText.setText(code);
					searchText.setText(code);
					getProductList(code);
				}
			}
			case ADD_NEW_PRODUCT_REQUESTCODE -> {
				if (resultCode == RESULT_OK) {
					// The child returns the new product under "product"; it becomes the current
					// product and the add panel is shown for it.
					currentProduct = intent.getParcelableExtra("product");
					updateAddProductLayout();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED with no extras,
        // unlike the cancel buttons.
        finish();
    }

    /**
     * Does nothing when the layout has no custom table; otherwise it empties the table, and clears
     * the form and field maps before addFormAndFieldsToMap so entries from an earlier render
     * aren't kept.
     */
    public void updateDefaultForms() {
        this.customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
        if(this.customPropertiesTableLayout != null){
        	this.customPropertiesTableLayout.removeAllViews();
        	if(mobiField != null && mobiField.getSubForm() != null){
	   			formMap.clear();
	   			fieldMap.clear();
	            addFormAndFieldsToMap(mobiField.getSubForm());
	            createForm(filledForm, customPropertiesTableLayout, "", this);
        	}
        }
    }
    
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    
	    if(customPropertiesTableLayout != null){
	   		//clear all subview bind drawables.
	   		unbindDrawables(customPropertiesTableLayout);
	   		customPropertiesTableLayout.removeAllViews();
	    }
	    unbindDrawables(findViewById(R.id.customer_view_root));
	    
	    if(null != drawableManager){
	    	drawableManager = null;
	    }
	    // Only requests a collection; the runtime decides whether one happens.
	    System.gc();
	}	

	/**
	 * Rebuilds the category spinner with "all" (id 0) first, then one entry per category in list
	 * order.
	 */
	private void updateCategory() {
		if(categorySpinner != null){
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this,
	                android.R.layout.simple_spinner_item);	
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0L, this.getResources().getString(R.string.product_category_all)));
			if(productCategoryList != null && productCategoryList.size() > 0){
				for(ParcelableProductCategory category: productCategoryList){
					statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName() ));
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);	
			// Selecting a category refills the sub-category spinner from that category; choosing
			// "all" passes 0.
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					AdapterItem item = statusTypeAdapter.getItem(arg2);
					updateSubCategory(item.getId());
	
				}
				public void onNothingSelected(AdapterView<?> arg0) {
					// No thing 
				}
			});
		}
	}
	
	/**
	 * The sub-category spinner always gets an "all" entry with id 0, followed by the chosen
	 * category's sub-categories, if any.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> productSubCategoryList = getSubCategories(categoryId);
		if(subCategorySpinner != null){
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this,
	                android.R.layout.simple_spinner_item);	
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0L, this.getResources().getString(R.string.product_sub_category_all)));
			if(productSubCategoryList != null && productSubCategoryList.size() > 0){
				for(ParcelableProductSubCategory category: productSubCategoryList){
					statusTypeAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName() ));
				}
			}
			subCategorySpinner.setAdapter(statusTypeAdapter);	
		}	
	}	
	
	/**
	 * Returns the sub-category list of the first category whose id matches; null when no
	 * categories are loaded or none matches, and updateSubCategory treats that as empty.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		
		if(productCategoryList != null && productCategoryList.size() > 0){
			for(ParcelableProductCategory category: productCategoryList){
				if(category.getProductCategoryId() == categoryId){
					return category.getSubCategoryList();
				}
			}
		}
		return null;
	}
	
	/**
	 * Background fetch: the task shows no progress dialog and does not process errors, and
	 * updateFields(dto) uses the result only on success.
	 */
	public void getProductCategoryList(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(dto);
	}
}
