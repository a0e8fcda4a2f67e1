/*
 * Lets the user pick a product from a searchable list, enter its price, quantity, rebate and
 * serial numbers along with an optional sub-form, and hands the filled product back to the calling
 * activity as a result. createUI reads the launching intent's extras and the field's options. It
 * requests the category list and, unless an existing filled product was passed in, a product
 * search. Both requests run through BaseAsyncTask, and their results come back into
 * updateFields(BaseQueryResultsDTO), which dispatches on query type. Three layouts on the same
 * screen (simple search, advanced search and add product) are toggled so that each switch shows
 * one and hides the other two. Scanning and the add-new-product screen return through
 * onActivityResult, which reruns the search or opens the add-product layout for the returned
 * product.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.util.MathUtil;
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

/**
 * Fills in fields and hooks inherited from FormEditBaseActivity, such as layoutId, title,
 * drawableManager, footerItems, actionMenuItems, formMap, fieldMap and
 * customPropertiesTableLayout, and uses its createForm and saveForm to render and store the
 * field's sub-form under the chosen product.
 */
public class CaptureProductActivity extends FormEditBaseActivity{
	
	/**
	 * Request codes are passed to startActivityForResult or scan and matched again in
	 * onActivityResult; the dialog ids are matched in onCreateDialog and removeDialog.
	 */
	private static final int ADD_NEW_PRODUCT_REQUESTCODE	= 1960;
	private static final int ADD_PRODUCT_DIALOG_ID			= 1956;
	private static final int SHOW_CART_DIALOG_ID			= 1957;
	private static final int PRODUCT_REQUESTCODE			= 1959;
	private static final int QR_CODE_REQUESTCODE			= 2131;
	private ListView listView = null;
	ListAdapter adapter;
	/**
	 * Product picked from the list or returned by the add-new-product screen.
	 * updateAddProductLayout displays it, and the add button copies its id and name into a new
	 * filled product.
	 */
	ParcelableProduct currentProduct = null;
	/**
	 * Latest search results. updateFields sorts this list by name in place before binding it to
	 * the list adapter.
	 */
	List<ParcelableProduct> products = null;
	
	private ImageView scanButton;
	private EditText scanText;
    /**
     * fieldKey, filledFormFieldId and fIndex come from the launching intent and are only echoed
     * back in the result intents, so the caller can match the result to the field it opened.
     */
    private String fieldKey = null;
    private long filledFormFieldId = 0;
	private ImageView searchButton;
	private EditText searchText;
	/**
	 * When this is non-null the screen is editing an existing line: createUI skips the initial
	 * search and goes straight to the add-product layout, and the add button updates this object
	 * instead of creating a new one.
	 */
	ParcelableFormFilledProduct formFilledProduct = null;
	/**
	 * Sub-form values, rendered by createForm, written back by saveForm and returned with the
	 * product under "filledProductFilledForm".
	 */
	ParcelableFilledForm filledForm = null;
	private int fIndex = -1;
	private LinearLayout searchProductLayout;
	private LinearLayout addProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private ImageView advancedSearchImage;
	private List<ParcelableProductCategory> productCategoryList;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	
	/**
	 * inventoryType, productType and customerId are attached to every search request; they default
	 * to 1, 1 and 0 until the field options or the intent extras replace them.
	 */
	private int inventoryType = 1;
	private int productType = 1;
	private long customerId = 0;
	
	/**
	 * Quantity prefilled for a newly picked product, read from the "defaultQuantity" option with
	 * 0.0 as the fallback given to StringUtil.
	 */
	private double defaultQty = 0;
	
	
	/**
	 * Field definition whose string options ("editPrice", "editQuantity", "searchString" and so
	 * on) drive the search filters and which edit rows are shown.
	 */
	private ParcelableMobiField mobiField;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Sets the layout and title, with the product entity's plural name replacing the string
	 * resource when it is non-empty. It then loads state from the extras and starts the first
	 * requests. The intent must carry an extras bundle, since containsKey is called on it
	 * directly.
	 */
	public void createUI() {
		
		layoutId = R.layout.capture_product_list;
		title = getResources().getString(R.string.products_list_title);
		String productEntityName = ((RalmeToAndroidApplication)getApplication()).getEntityPlural(RalmeToEntityType.PRODUCT.getId());
		if(productEntityName != null && !productEntityName.isEmpty()){
			title = productEntityName;
		}
		
		setContentView(layoutId);
    	Bundle extras = getIntent().getExtras();
    	// Every extra is optional; a missing key leaves the field at its declared default.
    	if(extras.containsKey("mobiField")){
    		mobiField = (ParcelableMobiField)extras.getParcelable("mobiField");
    	}
    	    	
    	if(extras.containsKey("filledFormFieldId"))
    		filledFormFieldId = extras.getLong("filledFormFieldId");
    	
    	if(extras.containsKey("filledProduct")){
    		formFilledProduct = (ParcelableFormFilledProduct)extras.getParcelable("filledProduct");
    	}
    	
    	if(extras.containsKey("filledProductFilledForm")){
    		filledForm = (ParcelableFilledForm)extras.getParcelable("filledProductFilledForm");
    	}
    	
    	if(extras.containsKey("fIndex"))
    		fIndex = extras.getInt("fIndex");
    	
    	if(extras.containsKey("fieldKey"))
    		fieldKey = extras.getString("fieldKey");

    	  
    	if(extras.containsKey("customerId"))
    		customerId = extras.getLong("customerId");
    	
    	String searchString = null;
    	// The "searchString" option, when present, becomes the initial query, so the list can open
    	// already filtered, for example by "Category=<id>".
    	if(mobiField != null)
    		searchString = mobiField.getOption("searchString");
    
    	if(mobiField != null){
    		// Options are strings. Each number falls back to the default passed to StringUtil, so
    		// a field without these options searches with inventory and product type 1.
    		inventoryType = StringUtil.getIntValue(mobiField.getOption("inventoryType"), 1);
    		
    		productType = StringUtil.getIntValue(mobiField.getOption("productType"), 1);  
    		
    		
    		defaultQty = StringUtil.getDoubleValue(mobiField.getOption("defaultQuantity"), 0.0);
        }    	
    	    	
    	// The drawable manager is pointed at the server before any list adapter is built, because
    	// the adapters receive it for loading product images.
    	drawableManager.setServerIp(serverIp);
    	drawableManager.setSsl(ssl);
    	    	
    	// Its result fills the advanced-search category spinners when it arrives in updateFields.
    	getProductCategoryList();

    	// In edit mode no search is run; updateFields() opens the add-product layout for the
    	// passed product instead.
    	if(formFilledProduct == null){ 
    		getProductList(searchString);
    	} else {
    		updateFields();
    	}
    	useNaturalOrientation = true;
    	
	
	}
	
	public void removeProductDialog(){
	}
	
	public void removeCartDialog(){
		removeDialog(SHOW_CART_DIALOG_ID);
	}
	
	/**
	 * Builds a product search from a single string and runs it in the background; the result
	 * returns to updateFields as QUERY_SEARCH_PRODUCT_LIST. The inventory type, product type and
	 * customer filters are always attached.
	 */
	private void getProductList(String desc){		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		// A search string of the form "Category=<id>" filters by category instead of description
		if(desc != null && desc.startsWith("Category=")){
			// For example, "Category=42" drops the 9-character prefix, parses "42" and filters on
			// category 42. A value StringUtil turns into 0 or less sets no category, and because
			// desc is also left unset the search then has no text filter either.
			long selectedCategoryId = StringUtil.getLongValue(desc.substring((new String("Category=")).length()), 0);
			if(selectedCategoryId > 0)
				productSearch.setCategoryId(selectedCategoryId);
		} else {
			productSearch.setDesc(desc);
		}
		productSearch.setInventoryType(inventoryType);
		productSearch.setProductType(productType);
		productSearch.setCustomerId(customerId);
		
		requestDTO.addAttribute("searchProduct", productSearch);
		asyncTask.execute(requestDTO);
	}
	
	/**
	 * Sends a search built by the advanced form (name, SKU, category and sub-category). The shared
	 * inventory, product type and customer filters are written onto the caller's object before it
	 * is sent.
	 */
	private void getAdvancedProductList(ParcelableProductSearch productSearch){		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		
		productSearch.setInventoryType(inventoryType);
		productSearch.setProductType(productType);
		productSearch.setCustomerId(customerId);
		
		requestDTO.addAttribute("searchProduct", productSearch);
		asyncTask.execute(requestDTO);
	}
	
    /**
     * Receives background query results and dispatches on their type; result types not listed here
     * are ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
    	
    	if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST){
    		// Kept in the inherited queryResult field.
    		this.queryResult = queryResult;
    		ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
    		products = (List<ParcelableProduct>)listQueryResult.getList();
    		// An empty or missing list only shows a toast. An empty list is still rebound so the
    		// old rows disappear, while a null list leaves the previous adapter in place, because
    		// updateFields() only binds when products is non-null.
    		if(products == null || products.size() == 0){
    			Toast.makeText(this, 
        				getResources().getString(R.string.no_products_found), 
        				Toast.LENGTH_SHORT).show();
    		}      		
       		updateFields();  
       		// Every search result returns the user to the simple-search layout, including searches
       		// started from the advanced form.
       		searchProductLayout.setVisibility(View.VISIBLE);
       		addProductLayout.setVisibility(View.GONE);
       		advancedSearchProductLayout.setVisibility(View.GONE);
       		
    	} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
    		ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
    		customFieldUserList = listQueryResult.getList();
    		if(customFieldUserList != null)
    			updateDefaultForms(); 
    	} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST){
    		// Failed category loads are ignored, leaving the spinners without categories. On
    		// success the category spinner is rebuilt and the sub-category spinner is reset for id
    		// 0, the "all" entry. That entry finds no sub-categories unless a category really has
    		// id 0.
    		if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
    			ListQueryResultsDTO listQueryResponse = (ListQueryResultsDTO)queryResult;
    			productCategoryList = (List<ParcelableProductCategory>)listQueryResponse.getList();
    			updateCategory();
    			updateSubCategory(0);
    		}
    	} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP){
    		super.updateFields(queryResult);
    	}    	
    }
   
    /**
     * Looks up the views again, rebinds the product list and its listeners, rebuilds the footer
     * and the action menu, and in edit mode opens the add-product layout. It runs after each
     * search result and once from createUI in edit mode.
     */
    public void updateFields() {
    
    	RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
    	String currencySymbol = application.getCurrencySymbol();
    	listView = (ListView) findViewById(R.id.capture_product_list);
    	searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);
    	addProductLayout = (LinearLayout) findViewById(R.id.add_product_layout);
    	advancedSearchProductLayout = (LinearLayout) findViewById(R.id.advanced_search_product_layout);
    	
    	boolean manageMpSalesorderInventory = application.isManageSalesOrderInventory();
    	int currencyDecimalPrecision = application.getCurrencyDecimalPrecision();
    	// The list is only bound while picking a new product and after a search has produced a
    	// list.
    	if(formFilledProduct == null && products != null){
      		// Sorts by name; a comparison involving a null entry reports the two entries as equal.
      		Collections.sort(products, new Comparator<ParcelableProduct>(){
              	public int compare(ParcelableProduct p1, ParcelableProduct p2){
              	  if (p1 != null && p2 != null) {
              	    return p1.getName().compareTo(p2.getName()); 
              	  }else {
              	    return 0;
              	  }
              	}
              }
          	);
      		// The application setting chooses between the adapter that shows product images and
      		// the plain one; both get the same currency, inventory flag, drawable manager, token
      		// and precision.
      		if(application.isShowProductImagesInDevice()){
      			adapter = new SearchProductImageListAdapter(products, this, currencySymbol, true, false, manageMpSalesorderInventory, drawableManager, application.getTokenId(), currencyDecimalPrecision); 
      		} else {
      			adapter = new SearchProductListAdapter(products, this, currencySymbol, true, false, manageMpSalesorderInventory, drawableManager, application.getTokenId(), currencyDecimalPrecision);      			
      		}
            listView.setAdapter(adapter);
    		listView.setTextFilterEnabled(true);
    		
    		// Tapping a row makes that product current and switches to the add-product form for
    		// it.
    		listView.setOnItemClickListener(new OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					currentProduct = (ParcelableProduct)adapter.getItem(position);
					updateAddProductLayout();
				}
    		});
    		registerForContextMenu(listView);
    	}
        
        searchButton = (ImageView) findViewById(R.id.search_product);
        advancedSearchImage = (ImageView) findViewById(R.id.advanced_search_product);
        
        searchText = (EditText) findViewById(R.id.search_product_string);

        scanButton = (ImageView)findViewById(R.id.search_scan_img);
        // The typed text goes to getProductList unchanged, so entering "Category=5" filters by
        // category rather than by description.
        searchButton.setOnClickListener(new OnClickListener() {

	           public void onClick(View v)
	           {
	        	   	getProductList(searchText.getText().toString());
	           }
        });
        
        advancedSearchImage.setOnClickListener(new OnClickListener() {

	           public void onClick(View v)
	           {
	        	   	updateAdvancedSearchProductLayout();
	           }
        });
        
        scanButton.setOnClickListener(new OnClickListener() {

	           public void onClick(View v)
	           {
	        	   scan(QR_CODE_REQUESTCODE);
	           }
        });
       
        footerItems = new FooterItem[2];
        
        FooterItem backItem = null;

         
        	  // The cancel footer item returns RESULT_OK with "cancelled" set and the field
        	  // identifiers, so the caller can tell which field was left without a new product.
        	  backItem = new FooterItem(getDrawableId("back_selector",R.drawable.back_selector), 
        		    	R.string.icon_text_cancel,
        		    	new OnClickListener() {
        		           public void onClick(View v) {
        		        	    Intent intent = new Intent();
        		        	    intent.putExtra("BACKTO_RESULT", true);
        		        	    intent.putExtra("fieldKey", fieldKey);
        		        	    intent.putExtra("cancelled", true);
        		        	    intent.putExtra("fIndex", fIndex);
        		        	    intent.putExtra("filledFormFieldId", filledFormFieldId);
        		        	    setResult(RESULT_OK, intent);
        		        	    finish();     	
        		           }
        	  			});
        	  
        		  
		  footerItems[0] = backItem;

	  
	  
    	// In edit mode the search and advanced layouts are hidden and the form is filled from the
    	// existing filled product.
    	if(formFilledProduct != null){
    		searchProductLayout.setVisibility(View.GONE);
       		addProductLayout.setVisibility(View.VISIBLE);
       		advancedSearchProductLayout.setVisibility(View.GONE);
       		updateAddProductLayout();
    	}
    	
    	createActionMenu();  	

    }
    
    /**
     * Defines three menu items (add new product, advanced search, cancel) and then lets the base
     * class build the menu from actionMenuItems, so the array must be filled before the super
     * call.
     */
    public void createActionMenu(){
    	actionMenuItems = new ActionMenuItem[3];
    	
    	String productEntityName = ((RalmeToAndroidApplication)getApplication()).getEntityPlural(RalmeToEntityType.PRODUCT.getId());
		String productEntitySingularName = null;
		// The add item's label is the productAddNewSingular format applied to the entity's plural
		// name. With no entity name it stays null next to the string resource id.
		if(productEntityName != null && !productEntityName.isEmpty()){
			productEntitySingularName = String.format(getResources().getString(R.string.productAddNewSingular), productEntityName);
		}
    
		// Opens AddProductActivity; the product it returns in its "product" extra arrives in
		// onActivityResult and is shown in the add form.
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), 
				PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add_new_product, productEntitySingularName,
		    	new OnClickListener() {
		           public void onClick(View v) {	
		        	   Intent productIntent = new Intent(CaptureProductActivity.this, AddProductActivity.class);
		   			   startActivityForResult(productIntent, ADD_NEW_PRODUCT_REQUESTCODE);
		           }
	    });

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search_list_tbg), 
				PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_adv_search,
		    	new OnClickListener() {
		           public void onClick(View v) {	
		        	   updateAdvancedSearchProductLayout();
		           }
	    });

		// Same cancelled result as the footer's cancel item.
		actionMenuItems[2] = new ActionMenuItem(getDrawableId("back", R.drawable.back_tbg), 
				PrivateLabelConstantsBO.CANCEL.getName(),
				R.string.icon_text_cancel,
		    	new OnClickListener() {
		           public void onClick(View v) {	
		        	    Intent intent = new Intent();
		      	    	intent.putExtra("BACKTO_RESULT", true);
		      	    	intent.putExtra("fieldKey", fieldKey);
		      	    	intent.putExtra("cancelled", true);
		      	    	intent.putExtra("fIndex", fIndex);
		      	    	intent.putExtra("filledFormFieldId", filledFormFieldId);
		      	    	setResult(RESULT_OK, intent);
		      	    	finish();
		           }
	    });

    	super.createActionMenu();
    }
    
    /**
     * Linear scan of the current results without a break, so when ids repeat the last match is
     * returned. It returns null when there are no results or no match.
     */
    public ParcelableProduct getProductByID(long productId){
    	ParcelableProduct product = null;
    	if(products != null){
	    	for(ParcelableProduct parProd:products){
	    		if(parProd.getProductId() == productId)
	    			product = parProd;
	    	}
    	}
    	return product;
    }
    
    /**
     * Shows the advanced-search form and wires its views. This runs on each opening, so listeners
     * are re-attached and the category spinner is rebuilt from the stored list.
     */
    private void updateAdvancedSearchProductLayout(){
    	
 		searchProductLayout.setVisibility(View.GONE);
   		addProductLayout.setVisibility(View.GONE);
   		advancedSearchProductLayout.setVisibility(View.VISIBLE);
    	
    	final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
    	final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
    	categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
    	subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
    	
    	Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);
    	Button advSearchButton = (Button) findViewById(R.id.advanced_search_search);
    	
    	ImageView scanImage = (ImageView)findViewById(R.id.advanced_search_scan_img);
    	scanText = (EditText) findViewById(R.id.advanced_search_scan_text);
    	// categorySpinner is only assigned here, so a category result that arrives before the form
    	// is first opened only stores the list; this call is what fills the spinner.
    	updateCategory();
    	
    	scanImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	scan(QR_CODE_REQUESTCODE);            	
               }
          });
    	
    	advSearchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	ParcelableProductSearch prodSearch = new ParcelableProductSearch();
            	prodSearch.setDesc(advName.getText().toString());
            	prodSearch.setSku(advSku.getText().toString());
            	// Spinner entries are AdapterItem values, where the leading "all" entry has id 0,
            	// so choosing it sends category or sub-category 0.
            	AdapterItem selectedCategory = (AdapterItem)categorySpinner.getSelectedItem();
         		long categoryId = selectedCategory.getId();
         		prodSearch.setCategoryId(categoryId);
         		AdapterItem selectedSubCategory = (AdapterItem)subCategorySpinner.getSelectedItem();
         		long subCategoryId = selectedSubCategory.getId();
         		prodSearch.setSubCategoryId(subCategoryId);
         		
         		// The simple-search box is cleared so it does not show an unrelated query once the
         		// advanced results switch back to the simple layout.
         		searchText.setText("");
         		
            	getAdvancedProductList(prodSearch);            	
               }
          });
    	   	
    	cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	searchProductLayout.setVisibility(View.VISIBLE);
           		addProductLayout.setVisibility(View.GONE);
           		advancedSearchProductLayout.setVisibility(View.GONE);               	
               }
          });
    }
    
    /**
     * Shows the add-product form for currentProduct (a new pick) or formFilledProduct (an edit).
     * When both are set, the filled product's name, price and quantity overwrite the product's.
     */
    private void updateAddProductLayout(){
    	searchProductLayout.setVisibility(View.GONE);
   		addProductLayout.setVisibility(View.VISIBLE);
   		advancedSearchProductLayout.setVisibility(View.GONE);
   		
   		TextView productName = (TextView) findViewById(R.id.add_product_name);
   		TextView productDetails = (TextView) findViewById(R.id.add_product_details);
   		final EditText productPrice = (EditText) findViewById(R.id.add_product_price);
   		final EditText productQty = (EditText) findViewById(R.id.add_product_qty);
   		
   		final EditText productRebate = (EditText) findViewById(R.id.add_product_rebate);
   		final EditText productRebatePercent = (EditText) findViewById(R.id.add_product_rebate_percent);
   		final EditText productSerialNumbers = (EditText) findViewById(R.id.add_product_serialnumbers);
   		final TableRow priceRow = (TableRow) findViewById(R.id.price_row);
   		final TableRow qtyRow = (TableRow) findViewById(R.id.qty_row);
   		final TableRow rebateRow = (TableRow) findViewById(R.id.rebate_row);
   		final TableRow rebatePercentRow = (TableRow) findViewById(R.id.rebate_pct_row);
   		final TableRow serialNumbersRow = (TableRow) findViewById(R.id.serial_numbers_row);

   		
   		// Price, quantity and both rebates accept signed decimal input.
   		productPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
   		productQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
   		productRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
   		productRebatePercent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
   		
   		
   		if(currentProduct != null){
   			productName.setText(currentProduct.getName());
    		// Numbers are shown by string concatenation, so a price of 10 shows as "10.0" and 12.5
    		// as "12.5".
    		productPrice.setText(currentProduct.getPrice() + "");
    		productQty.setText(defaultQty + "");
    		// The details text holds one labelled line per attribute, and only for attributes that
    		// are non-null.
    		StringBuilder sb = new StringBuilder();
    		if(currentProduct.getModel() != null)
    			sb.append(getResources().getString(R.string.prod_desc_model) + currentProduct.getModel() +"\n");
    		if(currentProduct.getSku() != null)
    			sb.append(getResources().getString(R.string.prod_desc_sku) + currentProduct.getSku() + "\n");
    		if(currentProduct.getCategoryName() != null)
    			sb.append(getResources().getString(R.string.prod_desc_category) + currentProduct.getCategoryName() + "\n");
    		if(currentProduct.getSubCategoryName() != null)
    			sb.append(getResources().getString(R.string.prod_desc_sub_category) + currentProduct.getSubCategoryName() + "\n");
    		if(currentProduct.getDesc() != null)
    			sb.append(getResources().getString(R.string.prod_desc_desc) + currentProduct.getDesc() + "\n");
    		
    		productDetails.setText(sb.toString());
   		}
   		
   		if(formFilledProduct != null){
			productName.setText(formFilledProduct.getName());    		
    		productPrice.setText(formFilledProduct.getPrice() + "");
    		productQty.setText(formFilledProduct.getQty() + "");
    		productRebate.setText(formFilledProduct.getRebate() + "");
    		productRebatePercent.setText(formFilledProduct.getRebatePercent() + "");
    		productSerialNumbers.setText(formFilledProduct.getSerialNumbers() + "");
   		}
   		// Each edit row is shown only when its option is "1". The quantity row also needs
   		// "cannotEditQuantityOnDevice" to not be "1", so editQuantity "1" together with that
   		// option "1" still hides it. Without a field definition the rows keep their layout
   		// visibility.
   		if(mobiField != null){
    		if("1".equalsIgnoreCase(mobiField.getOption("editPrice")))
    			priceRow.setVisibility(View.VISIBLE);
   			else
   				priceRow.setVisibility(View.GONE);
   			
   			boolean fullProcess = "1".equalsIgnoreCase(mobiField.getOption("cannotEditQuantityOnDevice"));
    		if("1".equalsIgnoreCase(mobiField.getOption("editQuantity")) && !fullProcess)
    			qtyRow.setVisibility(View.VISIBLE);
   			else
   				qtyRow.setVisibility(View.GONE);
    		
    		if("1".equalsIgnoreCase(mobiField.getOption("editRebateAmount")))
    			rebateRow.setVisibility(View.VISIBLE);
   			else
   				rebateRow.setVisibility(View.GONE);
    		
    		if("1".equalsIgnoreCase(mobiField.getOption("editRebatePercent")))
    			rebatePercentRow.setVisibility(View.VISIBLE);
   			else
   				rebatePercentRow.setVisibility(View.GONE);
    		
    		if("1".equalsIgnoreCase(mobiField.getOption("addToInstalledProduct")))
    			serialNumbersRow.setVisibility(View.VISIBLE);
   			else
   				serialNumbersRow.setVisibility(View.GONE);   			
    	}
   		
   		// Rebuilds the sub-form below the product details.
   		updateDefaultForms();
    	
    	Button cancelButton = (Button) findViewById(R.id.add_product_l_cancel);
    	Button addButton = (Button) findViewById(R.id.add_product_l_add);
    	
    	addButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	// In a new pick, the first tap creates the filled product from currentProduct's id
            	// and name. Text that StringUtil cannot turn into a number is stored as 0.
            	if(formFilledProduct == null){
            		formFilledProduct = new ParcelableFormFilledProduct();
            		if(currentProduct != null){
            			formFilledProduct.setProductId(currentProduct.getProductId());
            			formFilledProduct.setName(currentProduct.getName());
            		}        		
            	}
            	formFilledProduct.setPrice(StringUtil.getDoubleValue(productPrice.getText().toString(), 0));
        		formFilledProduct.setQty(StringUtil.getDoubleValue(productQty.getText().toString(), 0));
        		
        		formFilledProduct.setRebate(StringUtil.getDoubleValue(productRebate.getText().toString(), 0));
        		formFilledProduct.setRebatePercent(StringUtil.getDoubleValue(productRebatePercent.getText().toString(), 0));
        		formFilledProduct.setSerialNumbers(productSerialNumbers.getText().toString());
        		
        		// The sub-form is saved into filledForm before the result is built, so the
        		// returned form holds what the user entered.
        		saveForm(filledForm);
               	Intent intent = new Intent();
           		intent.putExtra("BACKTO_RESULT", true);
           		intent.putExtra("filledProduct", formFilledProduct);
           		intent.putExtra("filledProductFilledForm", filledForm);
           		intent.putExtra("fieldKey", fieldKey);
           		setResult(RESULT_OK, intent);
           		finish();
               }
          });
    	// In edit mode, cancel returns the filled product as it was, without the filled form. For
    	// a new pick it only returns to the search layout.
    	cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	if(formFilledProduct != null){
            		Intent intent = new Intent();
               		intent.putExtra("BACKTO_RESULT", true);
               		intent.putExtra("filledProduct", formFilledProduct);
               		intent.putExtra("fieldKey", fieldKey);
               		setResult(RESULT_OK, intent);
               		finish();
            	} else {
                	searchProductLayout.setVisibility(View.VISIBLE);
               		addProductLayout.setVisibility(View.GONE);
               		advancedSearchProductLayout.setVisibility(View.GONE);    		
            	}
               }
          });
    }
    
    /**
     * Builds the dialog form of the add-product screen for ADD_PRODUCT_DIALOG_ID, filled and wired
     * like updateAddProductLayout, and leaves any other id to the base class.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	if(id == ADD_PRODUCT_DIALOG_ID){ 		
            	
            	dialog = new Dialog(this, R.style.searchDlgTheme);
            	dialog.setContentView(R.layout.add_product_dialog);
            	DisplayMetrics metrics = new DisplayMetrics();
           		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
           		WindowManager.LayoutParams params = getWindow()
           		        .getAttributes();
           		params.height = metrics.heightPixels * 0;
           		params.width = metrics.widthPixels * 0;
           		RalmeToAndroidApplication application = ((RalmeToAndroidApplication)getApplication());
           		
	            TextView productName = (TextView) dialog.findViewById(R.id.add_product_name);
	            ImageView productImage = (ImageView) dialog.findViewById(R.id.add_product_image);
	            TableRow imageRow = (TableRow) dialog.findViewById(R.id.add_product_image_row);
	            TextView productDetails = (TextView) dialog.findViewById(R.id.add_product_details);
	            final EditText productPrice = (EditText) dialog.findViewById(R.id.add_product_price);
	            final EditText productQty = (EditText) dialog.findViewById(R.id.add_product_qty);
	            final EditText productRebate = (EditText) dialog.findViewById(R.id.add_product_rebate);
	       		final EditText productRebatePercent = (EditText) dialog.findViewById(R.id.add_product_rebate_percent);
	       		final EditText productSerialNumbers = (EditText) dialog.findViewById(R.id.add_product_serialnumbers);
	            final TableRow priceRow = (TableRow) dialog.findViewById(R.id.price_row);
	       		final TableRow qtyRow = (TableRow) dialog.findViewById(R.id.qty_row);
	       		final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
	       		final TableRow rebatePercentRow = (TableRow) dialog.findViewById(R.id.rebate_pct_row);
	       		final TableRow serialNumbersRow = (TableRow) dialog.findViewById(R.id.serial_numbers_row);
	            
	            productPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		   		// Unlike the other fields here, quantity accepts plain whole numbers, and the add
		   		// button reads it with getIntValue.
		   		productQty.setInputType(InputType.TYPE_CLASS_NUMBER);
		   		productRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		   		productRebatePercent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	            
	            
	    		if(currentProduct != null){
	    			productName.setText(currentProduct.getName());
	        		// Prices are shown after MathUtil.round to 2 places, and a new pick starts at
	        		// quantity 1.
	        		productPrice.setText(MathUtil.round(currentProduct.getPrice(), 2) + "");
	        		productQty.setText("1");
	        		StringBuilder sb = new StringBuilder();
	        		if(currentProduct.getBrand() != null)
	        			sb.append("Brand: " + currentProduct.getBrand() +"\n");
	        		if(currentProduct.getCategoryName() != null)
	        			sb.append("Category: " + currentProduct.getCategoryName() + "\n");
	        		if(currentProduct.getSubCategoryName() != null)
	        			sb.append("SubCategory: " + currentProduct.getSubCategoryName() + "\n");
	        		if(currentProduct.getDesc() != null)
	        			sb.append("Category: " + currentProduct.getDesc() + "\n");
	        		if(currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0){
	        			productImage.setVisibility(View.VISIBLE);
	        			// The image URL is built from the protocol, server address, the product's
	        			// image reference and the session token. drawableManager then loads it
	        			// with no_image as the fallback drawable.
	        			String productImageURL = application.getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl() + "/view.html?tokenId=" + application.getTokenId();

	        			drawableManager.fetchDrawableOnThread(productImageURL, productImage, getResources().getDrawable(R.drawable.no_image));
	        			
	    			} else {
	    				productImage.setVisibility(View.GONE);
	    			}   	
	        		productDetails.setText(sb.toString());
	    		}
	    		
	    		if(formFilledProduct != null){
	       
	    			productName.setText(formFilledProduct.getName());    		
		    		productPrice.setText(MathUtil.round(formFilledProduct.getPrice(),2) + "");
		    		productQty.setText(formFilledProduct.getQty() + "");
		    		productRebate.setText(MathUtil.round(formFilledProduct.getRebate(),2) + "");
		    		productRebatePercent.setText(MathUtil.round(formFilledProduct.getRebatePercent(),2) + "");
		    		productSerialNumbers.setText(formFilledProduct.getSerialNumbers() + "");
		   		}
	    		if(mobiField != null){
		    		if("1".equalsIgnoreCase(mobiField.getOption("editPrice")))
		    			priceRow.setVisibility(View.VISIBLE);
		   			else
		   				priceRow.setVisibility(View.GONE);
		   			
		   			boolean fullProcess = "1".equalsIgnoreCase(mobiField.getOption("cannotEditQuantityOnDevice"));
		    		if("1".equalsIgnoreCase(mobiField.getOption("editQuantity")) && !fullProcess)
		    			qtyRow.setVisibility(View.VISIBLE);
		   			else
		   				qtyRow.setVisibility(View.GONE);
		    		
		    		if("1".equalsIgnoreCase(mobiField.getOption("editRebateAmount")))
		    			rebateRow.setVisibility(View.VISIBLE);
		   			else
		   				rebateRow.setVisibility(View.GONE);
		    		
		    		if("1".equalsIgnoreCase(mobiField.getOption("editRebatePercent")))
		    			rebatePercentRow.setVisibility(View.VISIBLE);
		   			else
		   				rebatePercentRow.setVisibility(View.GONE);
		    		
		    		if("1".equalsIgnoreCase(mobiField.getOption("addToInstalledProduct")))
		    			serialNumbersRow.setVisibility(View.VISIBLE);
		   			else
		   				serialNumbersRow.setVisibility(View.GONE);   			
		    	}   		
	        	
	        	Button cancelButton = (Button) dialog.findViewById(R.id.add_product_cancel);
	        	Button addButton = (Button) dialog.findViewById(R.id.add_product_add);
	        	
	        	// Works like the add button in updateAddProductLayout, but does not save a
	        	// sub-form or return the filled form.
	        	addButton.setOnClickListener(new OnClickListener() {
	                public void onClick(View view) {           	
	                	if(formFilledProduct == null){
	                		formFilledProduct = new ParcelableFormFilledProduct();
	                		if(currentProduct != null){
	                			formFilledProduct.setProductId(currentProduct.getProductId());
	                			formFilledProduct.setName(currentProduct.getName());
	                		}        		
	                	}
	                	formFilledProduct.setPrice(StringUtil.getDoubleValue(productPrice.getText().toString(), 0));
                		formFilledProduct.setQty(StringUtil.getIntValue(productQty.getText().toString(), 0));
                		formFilledProduct.setRebate(StringUtil.getDoubleValue(productRebate.getText().toString(), 0));
                		formFilledProduct.setRebatePercent(StringUtil.getDoubleValue(productRebatePercent.getText().toString(), 0));
                		formFilledProduct.setSerialNumbers(productSerialNumbers.getText().toString());
	               		removeProductDialog();
	               		Intent intent = new Intent();
	               		intent.putExtra("BACKTO_RESULT", true);
	               		intent.putExtra("filledProduct", formFilledProduct);
	               		intent.putExtra("fieldKey", fieldKey);
	               		setResult(RESULT_OK, intent);
	               		finish();
	                   }
	              });
	        	cancelButton.setOnClickListener(new OnClickListener() {
	                public void onClick(View view) {
	                	removeProductDialog();
	                	if(formFilledProduct != null){
		                	Intent intent = new Intent();
		               		intent.putExtra("BACKTO_RESULT", true);
		               		intent.putExtra("filledProduct", formFilledProduct);
		               		intent.putExtra("fieldKey", fieldKey);
		               		setResult(RESULT_OK, intent);
		               		finish();
		               		
	                	}
	                   }
	              });
	        	
	        	// Dismissing the dialog with back closes the whole screen.
	        	dialog.setOnCancelListener(new OnCancelListener(){
					public void onCancel(DialogInterface dialogInterface) {
						finish();
					}
	        		
	        	});        	
            
        } else {
        	dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
    	// A scan result is copied into whichever search boxes exist and searched with the simple
    	// search, so a "Category=" code filters by category.
    	if(requestCode == QR_CODE_REQUESTCODE){
    		if (resultCode == RESULT_OK) {
    			  String contents = intent.getStringExtra("SCAN_RESULT");
    			  intent.getStringExtra("SCAN_RESULT_FORMAT");
        			
        			  if(scanText != null)
        				  scanText.setText(contents);
        			  if(searchText != null)
        				  searchText.setText(contents);
        			  getProductList(contents);
    		  }
    	} else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE){
    		if (resultCode == RESULT_OK) {
    			currentProduct = (ParcelableProduct)intent.getParcelableExtra("product");
    			updateAddProductLayout();
    		}
    	}
    }
    
    
    /**
     * Unbinds drawables from the sub-form table and the root view, then drops the drawable manager
     * reference before requesting garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();              
        if(customPropertiesTableLayout != null){
	        unbindDrawables(customPropertiesTableLayout);
	        customPropertiesTableLayout.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.customer_view_root));
        if(drawableManager != null){
        	drawableManager = null;
        }
        System.gc();
    }
    
    /**
     * Finishes without setting a result, so the caller gets Android's default canceled result,
     * without the field identifiers.
     */
    @Override
	public void onBackPressed() {    	
    	finish();
	}
    
    /**
     * Rebuilds the field's sub-form. The form and field maps are cleared first so repeated calls
     * do not keep entries from a previous build. If the field has a sub-form, filledForm must be
     * non-null, since it is read for logging and passed to createForm.
     */
    public void updateDefaultForms(){
    	
    	customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
    	if(customPropertiesTableLayout != null){
    		customPropertiesTableLayout.removeAllViews();    		    
	        if(mobiField != null && mobiField.getSubForm() != null){
	        	formMap.clear();
	        	fieldMap.clear();
	        	addFormAndFieldsToMap(mobiField.getSubForm());
	        	
	        	Log.e("MobiDebug", "Filled Form found " + filledForm.getFilledFormId());
	    	    createForm(filledForm, customPropertiesTableLayout, "", this);
	        }   
    	}
    }
    
    /**
     * Rebuilds the category spinner with an "all" entry of id 0 followed by one entry per loaded
     * category. Selecting an entry reloads the sub-category spinner for that category's id.
     */
    private void updateCategory(){
    	if(categorySpinner != null){
    		final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			if(productCategoryList != null && productCategoryList.size() > 0){
				for(ParcelableProductCategory category:productCategoryList){
					statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);
			categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

	        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        		AdapterItem item = (AdapterItem)statusTypeAdapter.getItem(position);
	        		updateSubCategory(item.getId());	
	        	}

	        	public void onNothingSelected(AdapterView<?> parent) {
	        	}
			});

    	}
    }
    
    /**
     * Rebuilds the sub-category spinner with an "all" entry of id 0 plus the chosen category's
     * sub-categories; it does nothing until the advanced form has assigned the spinner.
     */
    private void updateSubCategory(long categoryId){
    	
    	List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);    	
    	if(subCategorySpinner != null){
    		ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			if(subCategoryList != null && subCategoryList.size() > 0){
				for(ParcelableProductSubCategory category:subCategoryList){
					statusTypeAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName()));
				}
			}
			subCategorySpinner.setAdapter(statusTypeAdapter);        		    	
    	}
    }
	
	/**
	 * Returns the sub-category list of the first category whose id matches, or null when the list
	 * is empty or nothing matches. In that case the spinner shows only "all".
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId){
		List<ParcelableProductSubCategory> subCategoryList = null;
		if(productCategoryList != null && productCategoryList.size() > 0){
			for(ParcelableProductCategory category:productCategoryList){
				if(category.getProductCategoryId() == categoryId){
					subCategoryList = category.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
	}
	
	/**
	 * Requests the categories quietly, with no progress dialog and error processing turned off; a
	 * failed result is then dropped by updateFields.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask asyncTask= new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestDTO);
    }
}
