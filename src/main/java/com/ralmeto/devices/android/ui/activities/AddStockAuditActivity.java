/*
 * Lets the user enter counted quantities for products in a stock audit, then save the audit or
 * apply it to inventory. createUI reads an optional audit and warehouse from the intent and
 * requests the category list. It then shows either the audit's items or a product list, searching
 * for products first when none are loaded. Each drawn row registers its quantity EditText in
 * productEditQtyMap under its product id, and saveStockAudit reads that map to build the audit.
 * Requests go through BaseAsyncTask, and updateFields(BaseQueryResultsDTO) handles results by
 * query type, replacing products or stockAudit and redrawing the list.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStockAuditActivity extends BaseActivity{
	/**
	 * Request code passed to scan and matched in onActivityResult to pick out scan results.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private LinearLayout listView = null;
	
	
	/**
	 * Request code matched in onActivityResult for a returned product that should be added.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;

    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
	/**
	 * Last product search result. It is replaced on each search result, sorted in place by name
	 * when drawn, and read by saveStockAudit to fill in names and system quantities.
	 */
	List<ParcelableProduct> products = null;
	private EditText searchText;
	/**
	 * Audit being edited; null until passed in, returned by a query, or created empty when drawing
	 * or saving.
	 */
	private ParcelableStockAudit stockAudit;
	private ImageView searchImage;
	private ImageView saveImage;
	private ImageView scanImage;
	private List<ParcelableProductCategory> productCategoryList;
	private ParcelableCustomer customer;
	/**
	 * Maps a product id to the quantity field of its row. It is filled while drawing either list
	 * and read by saveStockAudit; a product drawn again overwrites its earlier field.
	 */
	private HashMap<Long,EditText> productEditQtyMap = new HashMap<Long,EditText>();
	private ParcelableWarehouse warehouse;
	/**
	 * Sent with every product search together with productType; both stay 1 because nothing here
	 * changes them.
	 */
	private int inventoryType = 1;
	private int productType = 1;
	/**
	 * Set to true by MyTextWatcher after any edit and cleared at the start of saveStockAudit.
	 */
	private boolean needsToUpdate = false;

	
	/**
	 * Only defers to the base class; the list view is registered for context menus each time it is
	 * drawn.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public void createUI() {
		layoutId = R.layout.add_stock_audit;
		title = getResources().getString(R.string.stock_audit_title);
		
		
		//handle extras passed in
		Bundle extras = getIntent().getExtras();
		if (extras!=null)
		{
			// Both extras are optional, and either may be absent without error.
			if (extras.containsKey("stockAudit"))
			{
				stockAudit = (ParcelableStockAudit)extras.getParcelable("stockAudit");
			}
			
			if (extras.containsKey("warehouse"))
			{
				warehouse = (ParcelableWarehouse)extras.getParcelable("warehouse");
			}
		}
		
		// The layout must be set before updateFields looks up its views.
		setContentView(layoutId);


		 // The returned list is only kept for sub-category lookups, so drawing does not wait for
		 // it.
		 getProductCategoryList();
		
		// An audit with at least one item opens in audit view; a missing or empty audit opens the
		// product list instead.
		if (stockAudit != null && stockAudit.getAuditItemList() != null && stockAudit.getAuditItemList().size() >0)
		{
			updateFields(true);
		}
		else
		{
		    updateFields(false);
		}
		
		useNaturalOrientation = true;
	}
	
	
	/**
	 * Adds the shared search settings to the given search and sends it; callers set only the text,
	 * category or cache fields. The warehouse id is added only when a warehouse was passed in.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask aTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO req = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		searchProduct.setInventoryType(inventoryType);
		RalmeToAndroidApplication myApplication = (RalmeToAndroidApplication)getApplication();
		if (warehouse != null)
		{
			searchProduct.setWarehouseId(warehouse.getWarehouseId());
		}
		searchProduct.setProductType(productType);
		req.addAttribute("searchProduct", searchProduct);
		aTask.execute(req);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		// Each branch matches one query type; any type not listed falls through to the last
		// branch.
		if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST)
		{
		    this.queryResult = result;
			ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
			
			// An empty result still redraws, which clears old rows; a null list leaves the list
			// empty because updateProductList then draws nothing.
			products = (List<ParcelableProduct>)listResult.getList();
			//check to see if any products were returned.
			if (products == null || products.size() == 0) {					
				   Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
			} 
			
			//load the products into the UI
			updateProductList();
		}
		else if (result.getQueryType() == QueryTypeEnum.QUERY_STOCK_AUDIT_UPDATE_INVENTORY)
		{
		    this.queryResult = result;
			ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO)result;
			// The returned audit replaces the local one, so later saves and the edit menu item
			// work on the returned copy.
			stockAudit = (ParcelableStockAudit)(objResult).getObj();		
			updateFields(true);
		} 
		else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_STOCK_AUDIT)
		{
		    this.queryResult = result;
			ObjectQueryResultsDTO objResult = (ObjectQueryResultsDTO)result;
			// Same handling as the inventory update: keep the returned audit and redraw its items.
			stockAudit = (ParcelableStockAudit)(objResult).getObj();		
			updateFields(true);
		} 
		else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST)
		{
			// On failure the previous category list, possibly null, is kept.
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				productCategoryList = (List<ParcelableProductCategory>)((ListQueryResultsDTO)result).getList();
			}
		} 
		else if (result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY)
		{
			// The product list is reloaded before the outcome is shown, whether or not the update
			// succeeded.
			refresh();
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				Toast.makeText(this, getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT).show();
			}
		} 
		else
		{
			// QUERY_ADD_PRODUCT has no branch above, so its result lands here and the product list
			// is shown again, searched anew if empty.
			updateFields(false);
		}		
	}
	
	/**
	 * Reloads all products with fromCache set to false and no text or category filter.
	 */
	private void refresh() {
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		searchProduct.setFromCache(false);
		
	    getAdvancedProductList(searchProduct);		
	}
	/**
	 * Views and listeners are looked up and set again on each call; setting a click listener
	 * replaces the one from the previous call.
	 */
	public void updateFields(boolean addedStockAudit) {
		/*
		 * Shows the items of the current stock audit, or else the product list.
		 */		
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
        subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);

		listView = (LinearLayout)findViewById(R.id.product_list);
		searchText = (EditText)findViewById(R.id.search_stock_audit_string);	
		
		searchImage = (ImageView)findViewById(R.id.search_stock_audit);
		saveImage = (ImageView)findViewById(R.id.save_stock_audit);
		 scanImage = (ImageView)findViewById(R.id.scan_stock_audit);
		 
		 // true draws stockAudit's items. false draws products, first starting an unfiltered
		 // search when none are loaded, in which case the rows appear when that result arrives.
		 if (addedStockAudit)
		 {
			 updateStockAuditProductList();
		 }
		 else
		 {
			 if (products == null || products.size() == 0)
			 {
				 getAdvancedProductList(new ParcelableProductSearch());
			 }
			 else
			 {
		     		updateProductList();
			 }
		 }
		 
		 if (searchImage != null)
		 {
			 searchImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Searches by the typed text as description only; category and
						// sub-category are left unset.
						ParcelableProductSearch searchProduct = new ParcelableProductSearch();
						searchProduct.setDesc(searchText.getText().toString());
						
					    getAdvancedProductList(searchProduct);					}
				});
		 }
		 

		 if (saveImage != null)
		 {
			 saveImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						saveStockAudit();
					}
				});
		 }		 

	
	       // Scan button

 		
	        scanImage.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                scan(QR_CODE_REQUESTCODE);
	            }
	        });

			// Rebuilt on every call so the edit item follows the current stockAudit after each
			// result.
			createActionMenu();
	 
	}


	@Override
	public void createActionMenu() {
		// Three slots, of which only the first may be filled here; the others stay null.
		actionMenuItems = new ActionMenuItem[3];
		
		boolean addEditMenuItem = false;
		
		// The edit item is offered only for an existing audit whose inventory has not been updated
		// yet.
		if (stockAudit != null) 
		{
			if (!stockAudit.isInventoryUpdated())
			{
				addEditMenuItem = true;
			}
		}
		
		if (addEditMenuItem)
		{
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), 
					R.string.icon_text_update_inventory,
			         new View.OnClickListener()  {
				              @Override
				              public void onClick(View v)  {
					
									// Checked again at click time because stockAudit can be
									// replaced by a later result after the menu was built.
									if  (stockAudit != null && !stockAudit.isInventoryUpdated())
									{
										stockAuditUpdateInventory();
									}
				              }
			                });
		}
	
		    
		    super.createActionMenu();
	}
	
	/**
	 * Sends the audit as it stands; typed quantities are not merged first, because saveStockAudit
	 * is not called here.
	 */
	private void stockAuditUpdateInventory() {
		if (stockAudit != null)
		{
			BaseAsyncTask updateStockAuditTask= new BaseAsyncTask(this);
			BaseQueryRequestDTO queryReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOCK_AUDIT_UPDATE_INVENTORY);
			 	queryReq.addAttribute("stockAudit", stockAudit);
			updateStockAuditTask.execute(queryReq);
		}
		
	}
	/**
	 * Merges the typed quantities into the audit, creating the audit if none exists. A row is
	 * saved only when its text is non-blank and its product id is in the current product list or
	 * already in the audit. An existing item with the same product id is reused, otherwise a new
	 * one is made. Text that cannot be parsed is stored as 0.0.
	 */
	private void saveStockAudit() {		
		// Cleared before merging; MyTextWatcher sets it again on the next edit.
		needsToUpdate = false;
		
		if (stockAudit == null)
		{
			stockAudit = new ParcelableStockAudit();
		}
		Map<Object,ParcelableStockAuditItem> productIdStockAuditMap = new HashMap<Object,ParcelableStockAuditItem>();
		List<ParcelableStockAuditItem> stockAuditItems = stockAudit.getAuditItemList();
		if (stockAuditItems != null)
		{
			for (ParcelableStockAuditItem item : stockAuditItems)
			{
				productIdStockAuditMap.put(item.getProductId(),item);
			}
		}
		Map<Object,ParcelableProduct> productIdProductMap = new HashMap<Object,ParcelableProduct>();
		if (this.products != null)
		{
			for (ParcelableProduct product : this.products)
			{
				productIdProductMap.put(product.getProductId(),product);
			}
		}

		// HashMap key order is not defined, so items are merged in no fixed order. Example:
		// products hold ids 1 and 2, the audit holds 3, and fields for 1, 2, 3 and 4 read "5", "",
		// "7" and "2". Id 1 gets a new item with audit qty 5.0, 2 is skipped as blank, 3 reuses
		// its item with 7.0, and 4 is dropped.
		for (Long productId :  productEditQtyMap.keySet())
		{
			EditText editQtyText = productEditQtyMap.get(productId);
			String editQty = editQtyText.getText().toString();
			if (editQty != null && editQty.trim().length()>0)
			{
				ParcelableStockAuditItem stockAuditItem = null;
				
				if (productIdStockAuditMap.containsKey(productId))
				{
					stockAuditItem = productIdStockAuditMap.get(productId);
				}
				
				if (stockAuditItem == null)
				{
					stockAuditItem = new ParcelableStockAuditItem();
					
				}
				
				ParcelableProduct product = null;
				if (productIdProductMap.containsKey(productId))
				{
					product = productIdProductMap.get(productId);
				}
				
				stockAuditItem.setProductId(productId);
				// Name and system quantity are refreshed only when the product is in the current
				// list; otherwise an existing item keeps its earlier values.
				if (product != null)
				{
					stockAuditItem.setProductName(product.getName());
					stockAuditItem.setQty(product.getQty());
				}
				if (product != null || productIdStockAuditMap.containsKey(productId))
				{
					stockAuditItem.setAuditQty(StringUtil.getDoubleValue(editQtyText.getText().toString(), 0.0));
					stockAudit.addStockAuditItem(stockAuditItem);
				}

			}
		}
		
		// Sent even when no row was merged, so a new empty audit can still be saved.
		updateStockAudit();
		
		
	}
	/**
	 * Relies on stockAudit being non-null, which saveStockAudit ensures. The warehouse id is
	 * written onto the audit on each save when one was passed in.
	 */
	private void updateStockAudit() {
		BaseAsyncTask updateStockAuditTask= new BaseAsyncTask(this);
		BaseQueryRequestDTO queryReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_STOCK_AUDIT);
		
		if (warehouse != null)
		{
			stockAudit.setWarehouseId(warehouse.getWarehouseId());
		}
		
		queryReq.addAttribute("stockAudit", stockAudit);
		updateStockAuditTask.execute(queryReq);
	}
	public void updateProductList() {
		// Removes old rows; productEditQtyMap is not cleared, and each drawn product overwrites
		// its own entry.
		listView.removeAllViews();
		
	    if (products != null)
		 {
	    	LayoutInflater inflater = (LayoutInflater)AddStockAuditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
	    	//make sure products are sorted by name
	    	if (products != null)
			 {
	    		 // Sorts the shared list in place, so products keeps this order afterwards; a pair
	    		 // with a null product compares equal.
	    		 Collections.sort(products, new Comparator<ParcelableProduct>(){
	    		     public int compare(ParcelableProduct o1, ParcelableProduct o2){
	    		         if(o1 == null || o2 == null)
	    		             return 0;
	    		         return o1.getName().compareTo(o2.getName()); 
	    		     }
	    		 });	
			 }
	    	
	    	// An audit must exist so its items can pre-fill the fields; this also leaves an empty
	    	// audit in place for later saves.
	    	if (stockAudit == null)
	    	{
	    		stockAudit = new ParcelableStockAudit();
	    	}
	    	Map<Object,ParcelableStockAuditItem> productIdStockAuditMap = new HashMap<Object,ParcelableStockAuditItem>();
			List<ParcelableStockAuditItem> stockAuditItems = stockAudit.getAuditItemList();
			if (stockAuditItems != null)
			{
				for (ParcelableStockAuditItem item : stockAuditItems)
				{
					productIdStockAuditMap.put(item.getProductId(),item);
				}
			}

	    	
	    	for (int i = 0; i < products.size() ; i++)
			 {
	    		 ParcelableProduct product = products.get(i);
	    		 
		    		
                
		       View convertView = (View)inflater.inflate(R.layout.add_stock_audit_list_item, listView,false);
			   TextView nameTxt = (TextView)convertView.findViewById(R.id.product_name_text);
			 	TextView curInvTxt= (TextView)convertView.findViewById(R.id.product_curinv_text);
				EditText curActTxt= (EditText)convertView.findViewById(R.id.product_actinv_text);
				// Any edit marks needsToUpdate.
				curActTxt.addTextChangedListener(new MyTextWatcher());

					
				curActTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                new ParcelableProduct(product.convertToDto());
                
					nameTxt.setText(product.getName());
					curInvTxt.setText(product.getQty() + "");
					
					ParcelableStockAuditItem stockAuditItem  = null; 
						
						if (productIdStockAuditMap.containsKey(product.getProductId()))
						{
							stockAuditItem = productIdStockAuditMap.get(product.getProductId());
						}
					
					

					// A field shows the saved audit quantity when the product is already in the
					// audit, else it starts blank, and blank fields are skipped on save.
					if (stockAuditItem != null)
					{
						curActTxt.setText(stockAuditItem.getAuditQty() + "");
					}	
					else
					{
						curActTxt.setText("");
					}
					productEditQtyMap.put(product.getProductId(),curActTxt);

				listView.addView(convertView);
		  //separator line between products
           if (i < products.size() - 1)
           {
        	   // Separators go only between rows, so three products give two lines; with a root
        	   // given, inflate attaches the line straight to listView.
        	   inflater.inflate(R.layout.line,  listView);
           }
		 }
		
		 registerForContextMenu(listView);

		 }
	}
	
	/**
	 * Draws one row per audit item from the item's own name and quantities, so it works without a
	 * product list.
	 */
	public void updateStockAuditProductList() {
		listView.removeAllViews();
		
	    if (stockAudit != null && stockAudit.getAuditItemList() != null)
		 {
	    	LayoutInflater inflater = (LayoutInflater)AddStockAuditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
	    	

	    	if (stockAudit == null)
	    	{
	    		stockAudit = new ParcelableStockAudit();
	    	}
	    	Map<Object,ParcelableStockAuditItem> productIdStockAuditMap = new HashMap<Object,ParcelableStockAuditItem>();
			List<ParcelableStockAuditItem> stockAuditItems = stockAudit.getAuditItemList();
			if (stockAuditItems != null)
			{
				for (ParcelableStockAuditItem item : stockAuditItems)
				{
					productIdStockAuditMap.put(item.getProductId(),item);
				}
			}

	    	// Counts rows so that i++ < size - 1 adds a separator after every item but the last;
	    	// for three items it holds for i = 0 and 1 only.
	    	int i = 0;
	    	for (ParcelableStockAuditItem stockAuditItem : stockAudit.getAuditItemList())
			 {
		       View convertView = (View)inflater.inflate(R.layout.add_stock_audit_list_item, listView,false);
			   TextView nameTxt = (TextView)convertView.findViewById(R.id.product_name_text);
			 	TextView curInvTxt= (TextView)convertView.findViewById(R.id.product_curinv_text);
				EditText curActTxt= (EditText)convertView.findViewById(R.id.product_actinv_text);
				curActTxt.addTextChangedListener(new MyTextWatcher());
				

					
				curActTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                
					nameTxt.setText(stockAuditItem.getProductName());
					curInvTxt.setText(stockAuditItem.getQty() + "");
					// Always filled, so on save every shown item counts as non-blank and, being in
					// the audit, is kept.
					curActTxt.setText(stockAuditItem.getAuditQty() + "");
					productEditQtyMap.put(stockAuditItem.getProductId(),curActTxt);

				listView.addView(convertView);
		  //separator line between items
           if (i++ < stockAudit.getAuditItemList().size() - 1)
           {
        	   inflater.inflate(R.layout.line,  listView);
           }
		 }
		
		 registerForContextMenu(listView);

		 }
	}	
	/**
	 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
	 * nothing.
	 */
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(
				Editable s) {
			needsToUpdate = true;
		}

		@Override
		public void beforeTextChanged(
				CharSequence s,
				int start,
				int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(
				CharSequence s,
				int start,
				int before,
				int count) {
			
		}
		
	}

	
	/**
	 * Scans all products without stopping, so with duplicate ids the last match wins; returns null
	 * when products is null or nothing matches.
	 */
	public ParcelableProduct getProductByID(long id) {
		ParcelableProduct pp=null;
		
		
		if (products != null)
		{
			for (ParcelableProduct p : products)
			{
				if (p.getProductId() == id)
				{
					pp=p;
				}
			}
		}
		
		return pp;
	}

	/**
	 * Fills the sub-category spinner with the subcategories of the categoryId.
	 * 
	 * @param categoryId
	 */
	private void updateSubCategory(long categoryId)
	{
		
		// An unknown category, or one with no subcategories, leaves the spinner's adapter and
		// listener unchanged.
		List<ParcelableProductSubCategory> subCategoryList= this.getSubCategories(categoryId);
		if (subCategorySpinner != null)
		{
			if (subCategoryList != null && subCategoryList.size() > 0)
			{
				
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				if (subCategoryList != null && subCategoryList.size()>0)
				{
					for (ParcelableProductSubCategory pc : subCategoryList)
					{
						// Each entry pairs the sub-category id with its shown name, and the
						// listener below reads the id back.
						adapter.add(new AdapterItem(pc.getProductSubCategoryId(), pc.getName()));
					}
				}
				
				subCategorySpinner.setAdapter(adapter);
				
				subCategorySpinner.setOnItemSelectedListener(
					    new AdapterView.OnItemSelectedListener() {
					        // Searches by the selected category and sub-category with blank
					        // description and SKU. categorySpinner must hold AdapterItem entries
					        // for the cast to work.
					        public void onItemSelected(AdapterView<?> parentView,View selectedItemView,
					                int position,long id) {
						    	ParcelableProductSearch searchProduct = new ParcelableProductSearch();
							    searchProduct.setDesc("");
						    	searchProduct.setSku("");
						    	searchProduct.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
						    	searchProduct.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
						    	getAdvancedProductList(searchProduct);
						    } 
					        @Override
					        public void onNothingSelected(AdapterView<?> parent) {
							//do nothing
								
								}
					      
				        });
		}

	}
	}
	
	/**
	 * Returns the subcategory list of the first category with a matching id, or null when
	 * categories are not loaded yet, are empty, or none matches.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId)
	{
		List<ParcelableProductSubCategory> subCategoryList = null;
		if (productCategoryList != null && productCategoryList.size() > 0)
		{
			for (ParcelableProductCategory pc : productCategoryList )
			{
				if (pc.getProductCategoryId() == categoryId)
				{
					subCategoryList = pc.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
			
	}
	/**
	 * setProcessError(false) and setShowProgressDialog(false) are set only for this request; the
	 * other requests here keep the task defaults.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask	task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);
	}
    /**
     * Sends the product as given; the result is handled by the last branch of updateFields.
     */
    protected void addProduct(final ParcelableProduct product) {
    	BaseQueryRequestDTO addProductRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);
    	addProductRequest.addAttribute("product", product);
		BaseAsyncTask productTask = new BaseAsyncTask(this);
		productTask.execute(addProductRequest);
					
	}		  
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK with BACKTO_RESULT true before finishing, so the caller can tell the
		// screen was left with back. The event is still passed on to the base class.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
        	if(keyCode==KeyEvent.KEYCODE_BACK){
        		Intent resultIntent = new Intent();
        		resultIntent.putExtra("BACKTO_RESULT",true);
        		setResult(RESULT_OK,resultIntent);
        		finish();
        	}
        }
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		if (requestCode == PRODUCT_REQUESTCODE)
		{
			if (resultCode == RESULT_OK)
			{
				// Only a successful result carrying an addProduct extra with a non-null product
				// triggers an add.
				if (data.hasExtra("addProduct"))
				{
					ParcelableProduct product = (ParcelableProduct)data.getParcelableExtra("addProduct");
					if (product != null)
					{
						addProduct(product);

					}
					
				}
			}
		}
		else   if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // The scanned text is trimmed, shown in the search box and searched as a
                // description, the same way a typed search is.
                final String contents = data.getStringExtra("SCAN_RESULT");
                final String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                String sku = contents;
                
                if (sku != null)
                {
                	sku = sku.trim();
                }
                
                
                searchText.setText(sku);
                
               ParcelableProductSearch searchProduct = new ParcelableProductSearch();
			   searchProduct.setDesc(sku);
			   
			   getAdvancedProductList(searchProduct);
            }
        }
	}
}
