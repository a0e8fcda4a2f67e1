/*
 * Lets the user pick a product for a sales order and returns it to the calling activity as a line
 * item. Products come from a local list, or from a warehouse tab searched online by name, category
 * and sub-category when the application's sales order inventory type is 3. Queries are sent
 * through BaseAsyncTask, and updateFields dispatches their results on query type to fill the local
 * list, the warehouse list or the category spinners. Tapping a product stores it in currentProduct
 * and shows the add-product dialog, where quantity, rebate and serial numbers are entered and
 * checked. A valid entry is returned in the result Intent as "lineItem" with the current
 * salesOrderType, and the activity finishes.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.widget.InputFilterDecimalMinMax;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SalesOrderProductTabActivity extends BaseActivity implements OnTabChangeListener{

	
	
	// dialog IDs for the onCreateDialog method
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	/**
	 * Passed to showDialog when a product row is tapped. onCreateDialog builds the add-product
	 * dialog for this id, and removeProductDialog discards it.
	 */
	private static final int ADD_PRODUCT_DIALOG_ID = 1956;
	/**
	 * Only removeCartDialog uses this id. onCreateDialog has no case of its own for it and passes
	 * it to the superclass.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	

	private static final int PRODUCT_REQUESTCODE = 1959;
	
	
	/**
	 * Matched in onActivityResult: a scan with this code feeds the online product search.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	/**
	 * A scan with this code fills the local search box and reloads the local product list.
	 */
	private static final int QR_LOCAL_CODE_REQUESTCODE = 2132;
	
	
	
    private int startActivityType = -1;
	
	
	private ParcelableIdName currentCustomActivity;
	private ParcelableTask currentTask;
	private List<ParcelableTaskList> taskLists;
	private List<ParcelableActivity> activityList;
	private TabHost tabs=null;
	private ImageView searchButton, scanButton;
	private EditText searchText, localSearchText;
	
	private Spinner categorySpinner,subCategorySpinner;
	private LinearLayout viewProductLayout, advancedSearchProductLayout;
	private List<ParcelableProductCategory> productCategoryList; 
	private ParcelableProduct currentProduct;
	private ParcelableSalesOrder salesOrder;
	/**
	 * Checkboxes for the single serial numbers of currentProduct. addSerialNumberCheckRow fills
	 * it, and it is cleared each time the add-product dialog is built. The select-all checkbox
	 * walks it to check or uncheck every row.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	
	/**
	 * Set by addSelectAllRow. It is reset to null before the serial table is rebuilt, so a
	 * listener is attached only to a checkbox created for the current product.
	 */
	private CheckBox allSerialNmbersChecked;
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Serial numbers currently checked in the dialog. Because it is a set, a number checked both
	 * by its own box and by select-all is counted once when the quantity is compared.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	String currencySymbol = null;
	private ListView localProductListView, warehouseProductListView;
	/**
	 * 1 for a product taken from the local tab, 2 for the warehouse tab. It starts at 2, is
	 * replaced by the order's type in createUI and again on every tab change, and goes back to the
	 * caller with the line item.
	 */
	private int salesOrderType = 2;
	private List<ParcelableProduct> localProductList, warehouseProductList;
	private ParcelableSettings settings;
	private ImageView localScanButton, localSearchButton;
	/**
	 * Adapter of the local list. It is kept as a field because the local item-click listener reads
	 * the tapped product from it.
	 */
	private ListAdapter adapter;
	
	
	/**
	 * The filter travels as the "searchProduct" attribute. The answer reaches updateFields as
	 * QUERY_SEARCH_ONLINE_PRODUCT_LIST and fills the warehouse tab.
	 */
	private void getProductList(ParcelableProductSearch searchProduct){
		BaseAsyncTask bAsync = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST);
		queryRequest.addAttribute("searchProduct", searchProduct);
		bAsync.execute(queryRequest);
	}
	
	
	@Override
	public void createUI(){
		layoutId = R.layout.sales_order_product_tabs;
		setContentView(layoutId);
		 this.title = this.getResources().getString(R.string.add_product_title);
		 tabs=(TabHost)findViewById(R.id.tabhost);
		 
		 // A TabHost found with findViewById needs setup before tabs can be added to it.
		 tabs.setup();
		 
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);

		 // Each tab indicator is half the screen wide and 64 dp high. On a 1080-pixel-wide screen
		 // with density 2.0 that gives 540 by 128 pixels.
		 int width = metrics.widthPixels / 2;
		 int height = (int) (64 * metrics.density);
		 
		 Drawable icon = null;
		 
		 
		 TabSpec localTab = tabs.newTabSpec("Local");
		 localTab.setContent(R.id.pt_local_product_tab);
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		 String privateLabel = app.getDevicePrivateLabel();
		 // A label defined for the device's private label wins. A null or empty one falls back to
		 // the default string resource; the warehouse tab below uses the same rule.
		 String label_text = getStringResource("pt_local_product_tab", privateLabel);
		 if(label_text == null || label_text.length() <=0 ){
			 label_text = getResources().getString(R.string.pt_local_product_tab);
		 }
		 icon = getResources().getDrawable(R.drawable.tab_schedule_active);
		 localTab.setIndicator(buildTabIndicator(label_text, icon, width, height));
		 tabs.addTab(localTab);

		 
		 // The warehouse tab exists only for inventory type 3. Tab index 1, used below and in
		 // onTabChanged, therefore refers to it only in that mode.
		 if(app.getSalesOrderInventoryType() == 3 ){
			 label_text = getStringResource("pt_warehouse_product_tab", privateLabel);
			 if(label_text == null || label_text.length() <=0 ) label_text = getResources().getString(R.string.pt_warehouse_product_tab);
			 final TabSpec warehouseTab = tabs.newTabSpec("Warehouse");
			 warehouseTab.setContent(R.id.pt_warehouse_product_tab);
			 icon = getResources().getDrawable(R.drawable.tab_custom_active);
			 warehouseTab.setIndicator(buildTabIndicator(label_text, icon, width, height));
			 tabs.addTab(warehouseTab);
		 }
		 	
		
		 // From here on, each tab switch runs onTabChanged, and setCurrentTab below triggers it
		 // when it moves to a different tab. That also overwrites salesOrderType.
		 tabs.setOnTabChangedListener(this);
		 
		 
		// The image loader needs the base activity's server address and SSL flag before any
		// product image is fetched through it.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		
		
		 Bundle extras = getIntent().getExtras();
		 
		 // An order passed by the caller sets the starting salesOrderType. Without one, the
		 // default of 2 stays.
		 if(extras.containsKey("salesOrder")){
			 salesOrder = extras.getParcelable("salesOrder");
			 if(salesOrder != null){
				salesOrderType = salesOrder.getTypeId(); 
			 }
		 }
		 
		 this.useNaturalOrientation = true;
		 // Looks up the two warehouse layouts, builds footer and action menu, and applies whatever
		 // result queryResult holds at this point.
		 updateFields(this.queryResult);
		 
		 
		 // Warehouse orders (type 2) open on tab 1 with the search form and request categories for
		 // its spinners. Any other type loads the local list and opens tab 0. When only the local
		 // tab exists, nothing is requested here.
		 if(app.getSalesOrderInventoryType() == 3){
			 if(salesOrderType == 2){
				 getProductCategoryList();
				 tabs.setCurrentTab(1);
				 updateAdvancedSearchProductLayout();
			 }else{
				 getLocalProductList(null);
				 tabs.setCurrentTab(0);
			 }
		 }
		 
	}
	
	
	/**
	 * Sends the user product list query. The answer reaches updateFields as
	 * QUERY_GET_USER_PRODUCT_LIST and fills the local tab.
	 */
	private void getLocalProductList(String searchString){
		
		
		  BaseAsyncTask bAsync = new BaseAsyncTask(this);
		  BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST);
		 
		  bAsync.execute(queryRequest);
	}
	
	/**
	 * Passing false to inflate keeps the indicator unattached so TabHost can place it. The fixed
	 * size makes both tabs the same width.
	 */
	private View buildTabIndicator(String label, Drawable icon, int width, int height) {
	    final View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator,
	    tabs.getTabWidget(), false);


	    final TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
	    ImageView img = (ImageView) tabIndicator.findViewById(R.id.icon);
	    img.setImageDrawable(icon);
	    tv.setText(label);
	    
	    
	    tabIndicator.setLayoutParams(new LayoutParams(width, height));

	    return tabIndicator;
	}
	
 

	/**
	 * Creates the action menu with the online catalog search action.
	 */
	@Override
	public void createActionMenu(){
		// The superclass finishes the menu, so the entries must be filled in before it is called.
		actionMenuItems = new ActionMenuItem[3];
	
		// The online catalog search hides the warehouse result list and shows the advanced search
		// form in its place.
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search_online_catalog, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewProductLayout.setVisibility(LinearLayout.GONE);
				 advancedSearchProductLayout.setVisibility(LinearLayout.VISIBLE);
				 
			}
		});
		
		super.createActionMenu();
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Runs from createUI and for every query result. Footer and action menu are rebuilt each
		// time before the result is handled.
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		currencySymbol = app.getCurrencySymbol();
		// Looked up on every call because the click handlers and result branches below switch
		// these two layouts between the result list and the search form.
		viewProductLayout = (LinearLayout) findViewById(R.id.pt_warehouse_product_list_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.pt_warehouse_product_adv_search_layout);
		
		
		footerItems = new FooterItem[2];
		// Does the same as the action menu search entry: hides the list and shows the search form.
		footerItems[0] = new FooterItem(this.getDrawableId("search_selector", R.drawable.search_selector), R.string.icon_text_search_online_catalog, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewProductLayout.setVisibility(LinearLayout.GONE);
				 advancedSearchProductLayout.setVisibility(LinearLayout.VISIBLE); 
			}
		});
		
		createActionMenu();	
		 

		      // Each handled type matches a request this class sends. A result of any other type
		      // changes only the footer and the menu.
		      if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST){
		       this.queryResult = queryResult;
		       localProductList = ((ListQueryResultsDTO)queryResult).getList();
		       updateLocalProductTab();
		      }else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST){
		       this.queryResult = queryResult;
		       warehouseProductList = ((ListQueryResultsDTO)queryResult).getList();
		        updateWarehouseProductTab();
		        
		        // Has to follow updateWarehouseProductTab, which ends by showing the search form.
		        // These two lines switch back so the new results are visible.
		        viewProductLayout.setVisibility(LinearLayout.VISIBLE);
		        advancedSearchProductLayout.setVisibility(LinearLayout.GONE);
		       	}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST){
		       		// Categories are used only on success, because their request turns off the
		       		// async task's error processing. updateSubCategory(0) then shows only the
		       		// "all" entry, unless a category really has id 0.
		       		if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
		       			productCategoryList = ((ListQueryResultsDTO)queryResult).getList();
		         		updateCategory();
		         		updateSubCategory(0);
		      		}
		      }
	}
	
	
	
	
	
	/**
	 * Binds localProductList to the local ListView, choosing the image adapter when the
	 * application shows product images. Nothing is bound while the list is null.
	 */
	private void updateLocalProductTab(){
		if(localProductListView == null){
			localProductListView = (ListView) findViewById(R.id.pt_local_product_list);
		
		}
		 
		if(localProductList != null){
			 final RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
			 boolean isManage = app.isManageSalesOrderInventory();
			 // Users with CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE access get lists without prices.
			 boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			 int currencyPrecision = app.getCurrencyDecimalPrecision();

					 if(app.isShowProductImagesInDevice()){
						 adapter = new SearchProductImageListAdapter(localProductList, this, currencySymbol, showPrice, false, isManage, drawableManager,app.getTokenId(),currencyPrecision);
					 }else{
						 adapter = new SearchProductListAdapter(localProductList, this, currencySymbol, showPrice, false, isManage, drawableManager,app.getTokenId(),currencyPrecision);
					 }
			    
			    
			 localProductListView.setAdapter(adapter);
	         localProductListView.setTextFilterEnabled(true);
	         
	         /* Respond to a click on the local product list item */
			 localProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The product is read from the same adapter that drew the row, so position
						// matches the shown item.
						currentProduct = (ParcelableProduct) adapter.getItem(position);
						showDialog(ADD_PRODUCT_DIALOG_ID);
					}
				});
			
			 registerForContextMenu(localProductListView);
		}
	}
	
	/**
	 * The category spinner gets a new adapter on every call, so its selection returns to the "all"
	 * entry each time the form is shown.
	 */
	private void updateAdvancedSearchProductLayout(){
		
		 if(viewProductLayout != null) viewProductLayout.setVisibility(LinearLayout.GONE);
		 if(advancedSearchProductLayout != null) advancedSearchProductLayout.setVisibility(LinearLayout.VISIBLE); 
		 
		 final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		 categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		 subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		 final Button cancelSearch = (Button) findViewById(R.id.advanced_search_cancel);
		 final Button search = (Button) findViewById(R.id.advanced_search_search);
		 
		 updateCategory();
		 
		 
		 
		 search.setOnClickListener(new OnClickListener() {
			 @Override
			public void onClick(View v) {
				 
				 ParcelableProductSearch searchProduct = new ParcelableProductSearch();
				 searchProduct.setDesc(advName.getText().toString());
				 // The "all" entries carry id 0, so an untouched spinner sends category 0 or
				 // sub-category 0.
				 searchProduct.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
				 searchProduct.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
				 
				// Customer and order ids are added only when the caller passed an order.
				if(salesOrder != null){
					searchProduct.setCustomerId(salesOrder.getCustomer().getCustomerId());
					 searchProduct.setSalesOrderId(salesOrder.getSalesOrderId());
				}
				
				 getProductList(searchProduct);
			}
		 });
		 
		 
		 // Cancelling goes back to the result list without sending a query.
		 cancelSearch.setOnClickListener(new OnClickListener() {
			 @Override
			public void onClick(View v) {
					 viewProductLayout.setVisibility(LinearLayout.VISIBLE);
					 advancedSearchProductLayout.setVisibility(LinearLayout.GONE); 		
			}
		 });
	}
	
	
	
	/**
	 * This tab always uses the text-only adapter, whatever isShowProductImagesInDevice says. It
	 * ends by wiring the search form again.
	 */
	private void updateWarehouseProductTab(){
		 RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		 warehouseProductListView = (ListView) findViewById(R.id.pt_warehouse_product_list);
		 // A local final adapter, so this listener reads from the warehouse adapter and not from
		 // the field used by the local tab.
		 final ListAdapter adapter;
		 boolean isManage = app.isManageSalesOrderInventory();
		 boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		 int currencyPrecision = app.getCurrencyDecimalPrecision();
		 
		 
				
			 if(warehouseProductList != null){
					 adapter = new SearchProductListAdapter(warehouseProductList, this, currencySymbol, showPrice, false, isManage, drawableManager,app.getTokenId(),currencyPrecision);
				    
				    
				 warehouseProductListView.setAdapter(adapter);
		         warehouseProductListView.setTextFilterEnabled(true);
		         
		         /* Respond to a click on the warehouse product list item */
				 warehouseProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							currentProduct = (ParcelableProduct) adapter.getItem(position);
							showDialog(ADD_PRODUCT_DIALOG_ID);
						 }
					});
				
				 registerForContextMenu(warehouseProductListView);
			 }
			 
			 // Also runs when the list is null, which leaves the search form showing.
			 updateAdvancedSearchProductLayout();
		 }
	
	
	private void updateFields(){
		updateWarehouseProductTab();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
	}

	
	/**
	 * Reloads the local product list.
	 */
	private void refresh() {
		getLocalProductList(null);

		
	}
	
	
	private void getSettings(){
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			baseAsyncTask.execute(queryRequest);
	}
	
	/**
	 * Removing the managed dialog makes the next showDialog call build it again in onCreateDialog
	 * for the new currentProduct. A dialog that is only dismissed would be reused with the old
	 * product's fields.
	 */
	public void removeProductDialog(){
		removeDialog(ADD_PRODUCT_DIALOG_ID);		
	}
	
	public void removeCartDialog(){
		removeDialog(SHOW_CART_DIALOG_ID);		
	}
	
	/**
	 * Searches the local list only. It does not stop at a hit, so with repeated ids the last match
	 * is returned. Returns null when nothing matches or the list is not loaded.
	 */
	public ParcelableProduct getProductByID(long productId){
		ParcelableProduct product = null;
		if(localProductList != null){
			for(ParcelableProduct prod : localProductList){
				if(prod.getProductId() == productId){
					product = prod;
				}
			}
		}
		return product;
	}

	
	
	/**
	 * Builds the dialog for adding the selected product to the order.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		final Dialog dialog;
		
		switch(id) {
			case ADD_PRODUCT_DIALOG_ID:
				// Built fresh for the current product each time the dialog was removed before
				// being shown again.
				dialog = new Dialog(this, R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.sales_order_add_product_dialog);
				
				DisplayMetrics metrics = new DisplayMetrics();
				this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				WindowManager.LayoutParams params = this.getWindow().getAttributes();

				params.height = (int) (0 * metrics.heightPixels);
				params.width=(int)(0 * metrics.widthPixels);				
			
		
				final RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
				String currency = app.getCurrencySymbol();
				final int currencyPrecision = app.getCurrencyDecimalPrecision();
							
				
				final TextView productName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
				final TextView productDescription = (TextView) dialog.findViewById(R.id.sales_order_add_product_desc);
				final ImageView productImage = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
				final TextView productPrice = (TextView) dialog.findViewById(R.id.sales_order_add_product_price);
				final TextView productTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
				final TextView productTaxLabel = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax_label);
				final TextView productCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
				final TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
				
				final TextView productQty = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
				final TextView productWithTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
				final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
				final TextView rebateLabel = (TextView) dialog.findViewById(R.id.sales_order_add_product_rebate_label);
				final TextView productSku =  (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
				final TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
				final TableRow priceWithTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
				final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
				
				final EditText productRebate = (EditText) dialog.findViewById(R.id.sales_order_add_product_rebate);
				final EditText productQuantity = (EditText) dialog.findViewById(R.id.sales_order_add_product_qty);
				
				// Quantity takes whole-number keys, while the rebate accepts a signed decimal.
				productQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
				productRebate.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
				
				
				// Starts hidden. The image fetch further down targets this view.
				productImage.setVisibility(ImageView.GONE);
				
				
				if (currentProduct != null) {
					productName.setText(currentProduct.getName());
					
					if(this.currentProduct.getCategoryName() != null && this.currentProduct.getCategoryName().length() > 0){
						productCategory.setText(this.currentProduct.getCategoryName());
					}
					
				
					if (currentProduct.getDescription() != null && currentProduct.getDescription().length() > 0) {
						productDescription.setText(currentProduct.getDescription());
					}				
			
					if (currentProduct.getSku() != null) {
						productSku.setText(currentProduct.getSku());
					}

					
					boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
					
					// The price text is always filled in; showPrice only decides whether the
					// price, tax and price-with-tax rows are visible.
					productPrice.setText(StringUtil.getFormattedCurrencyString(currency, currentProduct.getPrice(),currencyPrecision));
					if(showPrice){
						priceRow.setVisibility(TableRow.VISIBLE);
						taxRow.setVisibility(TableRow.VISIBLE);
						priceWithTaxRow.setVisibility(TableRow.VISIBLE);
					}else{
						priceRow.setVisibility(TableRow.GONE);
						taxRow.setVisibility(TableRow.GONE);
						priceWithTaxRow.setVisibility(TableRow.GONE);
					}
					
					// Prices that include tax show zero tax. Otherwise the label gets the default
					// rate when the product is taxable and the rate is positive, and the amount
					// comes from getCalcTax. For example, a rate of 8.5 appends " 8.5% " to the
					// label.
					if(currentProduct.isPriceIncludesTax()){
						productTax.setText("0 "+currency);
					}else{
						if(this.currentProduct.isTaxable()){
							double defaultTaxRate = app.getDefaultTaxRate();
							if(defaultTaxRate > 0){
								productTaxLabel.append(" "+defaultTaxRate+"% ");
							}
						}
						productTax.setText(StringUtil.getFormattedCurrencyString(currency, currentProduct.getCalcTax(app.getDefaultTaxRate()),currencyPrecision));
					}
					
					productWithTax.setText(StringUtil.getFormattedCurrencyString(currency, currentProduct.getPricePlusTax(app.getDefaultTaxRate()),currencyPrecision));
					
					// Available stock is shown next to the editable quantity so the limit is
					// visible.
					productQty.setText(currentProduct.getQty()+"");

					
					// Quantity starts at 1. InputFilterDecimalMinMax receives 1.0 and the
					// product's stock as its bounds.
					productQuantity.setText("1");
						productQuantity.setFilters(new InputFilter[] {new InputFilterDecimalMinMax(1.0, this.currentProduct.getQty())});	
					
					if(currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() >0) {	
						 drawableManager.fetchDrawableOnThread(this.currentProduct.getImageUrl(), productImage,  getResources().getDrawable(R.drawable.no_image));
					}

					// Any nonzero maximum discount shows the rebate row with the maximum in its
					// label. Only a positive maximum adds a filter, with bounds 0.0 and that
					// maximum; for 15 these are 0.0 and 15.
					if (currentProduct.getMaxDiscountPercent() < 0 || currentProduct.getMaxDiscountPercent() > 0 ){
						rebateLabel.append(" " + getResources().getString(R.string.max_discount_title )+ " "+ currentProduct.getMaxDiscountPercent());
						rebateRow.setVisibility(TableRow.VISIBLE);
						if(currentProduct.getMaxDiscountPercent() > 0 ) {
							productRebate.setFilters(new InputFilter[] {new InputFilterDecimalMinMax(0.0, currentProduct.getMaxDiscountPercent())});
						}
					}else{
						rebateRow.setVisibility(TableRow.GONE);
					}			
				}
				
						
				// Selection is reset before the serial rows are rebuilt, so nothing checked for an
				// earlier product carries over.
				selectedSerialNumbers.clear();
				
				
				allSerialNmbersChecked = null;
				serialNumberCheckBoxList.clear();
				if(currentProduct.getSerialNumbers() != null  && currentProduct.getSerialNumbers().length() > 0){
					
					// Clears rows left in the table from an earlier build.
					serialNumbersTable.removeAllViews();
					
					final List<String> serialNumberList = currentProduct.getSerialNumbersAsList();
					
					if(serialNumberList != null && serialNumberList.size() > 0){
						serialNumbersTable.setVisibility(TableLayout.VISIBLE);
						addHeaderRow(getResources().getString(R.string.serial_numbers_header), serialNumbersTable, dialog.getContext() );
						// addSelectAllRow stores its new checkbox in allSerialNmbersChecked, which
						// is why the null check follows this call.
						addSelectAllRow(getResources().getString(R.string.all_serial_numbers_check), serialNumbersTable, dialog.getContext());
						if(allSerialNmbersChecked != null){
							// Checking each row's box also fires that row's own listener. The loop
							// over serialNumberList then adds or removes every number directly as
							// well, and the set absorbs the repeats.
							allSerialNmbersChecked.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
									if(serialNumberCheckBoxList != null){
										for(CheckBox checkBox : serialNumberCheckBoxList){
											checkBox.setChecked(isChecked);
										}
										for(final String sn : serialNumberList){
											if(isChecked){
												selectedSerialNumbers.add(sn);
											}else if(selectedSerialNumbers.contains(sn)){
												selectedSerialNumbers.remove(sn);
											}
										}
									}
								}
							});
						}
						for(final String sn : serialNumberList){
							addSerialNumberCheckRow(sn, serialNumbersTable, dialog.getContext() );									
						}				
					}
				}
				
				final Button cancel = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
				final Button addToCart = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
				
				addToCart.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The item is built from currentProduct plus the dialog inputs. Each check
						// below only raises the error flag, so every failing field is marked
						// before the outcome is decided.
						ParcelableInvoiceItem item = new ParcelableInvoiceItem();
						item.setName(currentProduct.getName());
						item.setCategory(currentProduct.getCategoryName());
						item.setBrand(currentProduct.getBrand());
						item.setProductId(currentProduct.getProductId());
						item.setPrice(currentProduct.getPrice());
						item.setQuantity(StringUtil.getIntValue(productQuantity.getText().toString(), 0));
						boolean error = false;

						String qtyStr = productQuantity.getText().toString();
						if(qtyStr == null || qtyStr.trim().length() == 0){
						
							String message = getResources().getString(R.string.invalid_qty_view);
							productQuantity.setError(message );
							error = true;
						}else{
							// Parsed as a double, and that value replaces the integer quantity set
							// above. With stock 3, "0" fails as zero and "5" fails as more than
							// stock.
							double qty = StringUtil.getDoubleValue(productQuantity.getText().toString(), 0.0);
							if(qty == 0){
								String message = getResources().getString(R.string.invalid_qty_zero);
								productQuantity.setError(message );
								error = true;
							}else if(qty > currentProduct.getQty()){
								String message = getResources().getString(R.string.invalid_qty_more);
								productQuantity.setError(message );
								error = true;
							}
							item.setQuantity(qty);
						}
						
						
						item.setRebatePercent(StringUtil.getDoubleValue(productRebate.getText().toString(), 0.0));
						
						int quantityOrdered = 0;
						// Each checked serial is joined with a trailing comma and counted; two
						// checked numbers A1 and B2 give "A1,B2," and a count of 2.
						StringBuilder  sb = new StringBuilder ();
						if(selectedSerialNumbers != null){
							for(String serialNumber : selectedSerialNumbers.toArray(new String[] {})){
									sb.append(serialNumber);
									sb.append(",");
									quantityOrdered++;
				    		}
						}
						
						item.setSerialNumbers(sb.toString());
						
						// For products with serial numbers, the count must equal the quantity: a
						// quantity of 3 with two boxes checked fails.
						if(currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0){
							if(quantityOrdered != item.getQuantity()){
								String message = getResources().getString(R.string.invalid_qty_serialnumber);
								productQuantity.setError(message);
								error = true;
							}
						}
						// an order that already has items only accepts items of its own type
						if(salesOrder != null && salesOrder.getInvoiceItemList().size() > 0 && salesOrder.getTypeId() != salesOrderType){
							// Only the warehouse case shows a message. The other mismatch blocks
							// the item without marking the field.
							if(salesOrderType == 2){
								String message = getResources().getString(R.string.cannot_add_online_inventory);
								productQuantity.setError(message);
							}
							error = true;
						}
						
						// The caller receives the item together with the salesOrderType it was
						// chosen under.
						if(!error){
							removeProductDialog();
							
							Intent i = new Intent();
							i.putExtra("lineItem", item);
							i.putExtra("salesOrderType", salesOrderType);
							setResult(RESULT_OK, i);
							finish();
						}
						
					}
				});
				
					

				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The Cancel button closes the dialog and stays in this activity, unlike
						// the back-key cancel handled below.
						removeProductDialog();
					}
				});
				
				// if the dialog is cancelled then returns to the previous screen
				dialog.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}	
	
	
	/**
	 * Adds a one-cell header row whose text takes the whole width through weight 1.
	 */
	private void addHeaderRow(String label, TableLayout table, Context context ){
		TableRow.LayoutParams textParams = null;
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		trParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(trParams);
		
		
		final TextView tv = new TextView( context );
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		tv.setLayoutParams(textParams);
		tv.setText(label);
		tv.setTextAppearance(context, R.style.propertyHeaderAppearance);
		tableRow.addView(tv);
		
		table.addView(tableRow);
	}
	
	/**
	 * The checkbox takes 0.2 and the label 0.8 of the row width. The checkbox is kept in
	 * allSerialNmbersChecked so the caller can attach the select-all listener.
	 */
	private void addSelectAllRow(String label, TableLayout table, Context context ){
		TableRow.LayoutParams textParams = null;
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		trParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(trParams);
		
		final CheckBox checkBox = new CheckBox( context );
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(textParams);
		tableRow.addView(checkBox);
		allSerialNmbersChecked = checkBox;
		
		
		final TextView tv = new TextView( context );
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);
		tv.setLayoutParams(textParams);
		tv.setText(label);
		tableRow.addView(tv);
		
		table.addView(tableRow);
	}
	
	/**
	 * The row's checkbox adds or removes its number in selectedSerialNumbers and joins
	 * serialNumberCheckBoxList so select-all can reach it.
	 */
	private void addSerialNumberCheckRow(final String label, TableLayout table, Context context ){
		TableRow.LayoutParams textParams = null;
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		trParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(trParams);
		
		final CheckBox checkBox = new CheckBox( context );
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(textParams);
		tableRow.addView(checkBox);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					selectedSerialNumbers.add(label);
				}else if(selectedSerialNumbers.contains(label)){
					selectedSerialNumbers.remove(label);
				}
			}
		});
		serialNumberCheckBoxList.add(checkBox);
		
		
		
		final TextView tv = new TextView( context );
		textParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);
		tv.setLayoutParams(textParams);
		tv.setText(label);
		tableRow.addView(tv);
		
		table.addView(tableRow);
	}
	
	
	/**
	 * Callback for result from a request by startActivityForResult. Handles the barcode scan results
	 * for the online and the local product search.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches ignore scans that did not end with RESULT_OK. SCAN_RESULT holds the
		// scanned text.
		if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				//retrieve data from BCR
				String contents = data.getStringExtra("SCAN_RESULT");
				@SuppressWarnings("unused")
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				
				searchText.setText(contents);
				// The scanned text becomes the description filter, with no category, customer or
				// order ids.
				ParcelableProductSearch searchProduct = new ParcelableProductSearch();
				searchProduct.setDesc(contents);
				getProductList(searchProduct);
				
			}
		}else if(requestCode == QR_LOCAL_CODE_REQUESTCODE){
			if (resultCode == RESULT_OK) {
				//retrieve data from BCR
				String contents = data.getStringExtra("SCAN_RESULT");
				@SuppressWarnings("unused")
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				
				localSearchText.setText(contents);
				getLocalProductList(contents);
			}
		}
	}
	
	
	/**
	 * Does nothing until updateAdvancedSearchProductLayout has found the spinner. The first entry,
	 * "all", has id 0 and is followed by the loaded categories. Choosing an entry refills the
	 * sub-category spinner for that id.
	 */
	private void updateCategory(){
		if(categorySpinner != null){
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			
			if(productCategoryList != null && productCategoryList.size() > 0){
				for (ParcelableProductCategory category: productCategoryList){
					statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);
			categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					AdapterItem selectedCategory = (AdapterItem) statusTypeAdapter.getItem(position);
					updateSubCategory(selectedCategory.getId());
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}
	
	/**
	 * The spinner gets "all" with id 0 plus the sub-categories of the given category. An id with
	 * no matching category, such as 0, leaves only "all".
	 */
	private void updateSubCategory(long productCategoryId){
		List<ParcelableProductSubCategory>  subCateogoryList = getSubCategories(productCategoryId);
		if(subCategorySpinner != null){
			final ArrayAdapter<AdapterItem> subCategoryTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			subCategoryTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			subCategoryTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			
			if(subCateogoryList != null && subCateogoryList.size() > 0){
				for (ParcelableProductSubCategory category: subCateogoryList){
					subCategoryTypeAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName()));
				}
			}
			subCategorySpinner.setAdapter(subCategoryTypeAdapter);
		}
	}
	
	/**
	 * The first category with a matching id wins. Returns null when none matches or no categories
	 * are loaded.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long productCategoryId){
		List<ParcelableProductSubCategory> subCategoryList = null;
		if(productCategoryList != null && productCategoryList.size() > 0){
			for(ParcelableProductCategory category: productCategoryList){
				if(category.getProductCategoryId() == productCategoryId){
					subCategoryList =  category.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
	}
	/**
	 * Sent without a progress dialog and without error handling by the task. updateFields uses the
	 * answer only when its status is success, so a failure leaves the spinners as they were.
	 */
	public void getProductCategoryList(){

		BaseQueryRequestDTO  queryRequest = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask bAsync = new BaseAsyncTask(this);
		bAsync.setProcessError(false);
		bAsync.setShowProgressDialog(false);
		bAsync.execute(queryRequest);		
	}


	/**
	 * A tab's data is fetched only when its list is null or empty; otherwise the cached list is
	 * rebound. The local tab sets salesOrderType to 1 and the warehouse tab to 2, replacing the
	 * type read from the order in createUI.
	 */
	@Override
	public void onTabChanged(String tabId) {
		int currentTab = tabs.getCurrentTab();
		if(currentTab == 0){
			if(localProductList == null || localProductList.size() == 0){
				getLocalProductList(null);
			}else{
				updateLocalProductTab();
			}
			salesOrderType = 1;
		}else if(currentTab == 1){
			// An empty warehouse tab opens on the search form, with categories requested again for
			// its spinners.
			if(warehouseProductList == null || warehouseProductList.size() == 0){
				getProductCategoryList();
				updateAdvancedSearchProductLayout();	
			}else{
				updateWarehouseProductTab();
			}
			salesOrderType = 2;
		}		
	}
}
