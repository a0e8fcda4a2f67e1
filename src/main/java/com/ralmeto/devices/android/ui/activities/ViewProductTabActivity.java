/*
 * Shows products in two tabs: the first lists the user's local products or the assigned store's
 * products, and the second shows results from an online catalog search by name, category and
 * sub-category. Each request is a typed query DTO run through BaseAsyncTask. updateFields branches
 * on the result's query type to fill the first-tab list, the warehouse list or the category
 * spinners. Tapping a row stores the product in currentProduct and shows a dialog that
 * onCreateDialog builds from that field. Switching tabs redraws a cached list or fetches it again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import android.widget.TabHost;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class <code>ViewProductTabActivity</code> extends the base Activity class.
 * 
 */
public class ViewProductTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	private static final int PRODUCT_REQUESTCODE = 1959;
	/**
	 * Request code whose scan result fills the warehouse search box and starts an online search by
	 * description.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	/**
	 * Request code whose scan result fills the local search box and reloads the local list.
	 */
	private static final int QR_LOCAL_CODE_REQUESTCODE = 2132;
	private ParcelableIdName currentCustomActivity;
	private List<ParcelableActivity> activityList;
	/**
	 * Dialog id built by onCreateDialog from currentProduct. removeProductDialog discards the
	 * dialog so the next showDialog builds it again for the newly chosen product.
	 */
	private static final int VIEW_PRODUCT_DIALOG_ID = 1956;
	/**
	 * onCreateDialog has no case for this id, so it goes to the base class. removeCartDialog
	 * discards it.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	/**
	 * Set by the row click listeners of both lists just before showDialog. onCreateDialog reads it
	 * when it builds the product dialog.
	 */
	private ParcelableProduct currentProduct;
	private ListView localProductListView;
	private EditText localSearchText;
	private ImageView localSearchButton;
	private ImageView localScanButton;
	private ListView warehouseProductListView;
	private EditText searchText;
	private ImageView searchButton;
	private ImageView scanButton;
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	private int startActivityType = -1;
	/**
	 * Adapter of the first tab. Row clicks read the product from the adapter, so the position maps
	 * to the sorted order shown.
	 */
	private ListAdapter adapter;
	/**
	 * Adapter of the warehouse tab, used the same way by that tab's row click listener.
	 */
	private ListAdapter wareHouseAdapter;
	/**
	 * Filled from local or store query results and sorted in place by name each time the first tab
	 * is drawn.
	 */
	private List<ParcelableProduct> localProductList;
	/**
	 * Filled from online search results and sorted in place by name each time the warehouse tab is
	 * drawn.
	 */
	private List<ParcelableProduct> warehouseProductList;
	private ParcelableTask currentTask; // this may be a planned task or an adhoc task created to start a free activity
	private ParcelableSettings settings;
	private TabHost tabs = null;
	private List<ParcelableTaskList> taskLists;
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private CheckBox allSerialNmbersChecked;
	private DrawableManager drawableManager = new DrawableManager();
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	/**
	 * The warehouse tab holds two alternating layouts: this result list and the advanced search
	 * form. The toggle code shows one and hides the other.
	 */
	private LinearLayout viewProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	/**
	 * Categories from QUERY_GET_PRODUCT_CATEGORY_LIST, each with its nested sub-category list.
	 * Both spinners are filled from this list.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	String currencySymbol = null;
	/**
	 * When non-null, advanced searches also carry this order's customer id and sales order id.
	 */
	private ParcelableSalesOrder salesOrder;

	/**
	 * Searches the online catalog for products matching the given search.
	 */
	private void getProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		// The result comes back as QUERY_SEARCH_ONLINE_PRODUCT_LIST, which updateFields sends to
		// the warehouse tab.
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST);
		// The search object goes under the key searchProduct. The store search uses the same key.
		dto.addAttribute("searchProduct", searchProduct);
		task.execute(dto);
	}

	/**
	 * @see BaseActivity#createUI()
	 */
	@Override
	public void createUI() {
		// layoutId and title are base-class fields; they are assigned here before the content is
		// used.
		layoutId = R.layout.view_product_tabs;
		setContentView(layoutId);

		title = getResources().getString(R.string.view_product_title);

		tabs = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before tabs are added, because this TabHost is found by id rather than
		// provided by a TabActivity.
		tabs.setup();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Two tabs share the screen width, so each gets half: a 1080 px wide screen gives 540 px
		// per tab.
		int tabWidth = displayMetrics.widthPixels / 2; // width of the tab
		// 64 dp converted to pixels; at density 2.0 this gives 128 px.
		int tabHeight = (int) (64 * displayMetrics.density); // height of the tab
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		String label = null;
		String devicePrivateLabel = app.getDevicePrivateLabel();
		TabHost.TabSpec tabSpec;
		// In store-inventory mode the first tab shows store products and gets the store label.
		// Otherwise it gets the local label.
		if (app.isSalesOrderStoreInventory()) {
			label = getResources().getString(R.string.pt_store_product_tab);
			// The tab tag is the default resource text. It is taken before label is replaced, so
			// the indicator may show a private-label string while the tag stays the default.
			tabSpec = tabs.newTabSpec(label);
			tabSpec.setContent(R.id.view_local_product_tab);
			// A private-label override takes priority. A null or empty lookup falls back to the
			// default resource string.
			label = getStringResource("pt_store_product_tab", devicePrivateLabel);
			if (label == null || label.length() <= 0) {
				label = getResources().getString(R.string.pt_store_product_tab);
			}
			View tabView = buildTabIndicator(label, getResources().getDrawable(R.drawable.tab_schedule_active), tabWidth, tabHeight);
			tabSpec.setIndicator(tabView);
			tabs.addTab(tabSpec);

		} else {

			// The local tab uses the fixed tag "Local", whatever text its indicator shows.
			label = "Local";
			tabSpec = tabs.newTabSpec(label);
			tabSpec.setContent(R.id.view_local_product_tab);
			label = getStringResource("pt_local_product_tab", devicePrivateLabel);
			if (label == null || label.length() <= 0) {
				label = getResources().getString(R.string.pt_local_product_tab);
			}
			View tabView = buildTabIndicator(label, getResources().getDrawable(R.drawable.tab_schedule_active), tabWidth, tabHeight);
			tabSpec.setIndicator(tabView);
			tabs.addTab(tabSpec);
		}

		// Same override-then-default lookup, here for the warehouse tab's label.
		label = getStringResource("pt_warehouse_product_tab", devicePrivateLabel);
		if (label == null || label.length() <= 0) {
			label = getResources().getString(R.string.pt_warehouse_product_tab);
		}

		// The image loader gets the server address and SSL flag here, before any adapter or the
		// product dialog passes it image URLs.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		tabSpec = tabs.newTabSpec("Warehouse");
		tabSpec.setContent(R.id.view_warehouse_product_tab);
		View tabView = buildTabIndicator(label, getResources().getDrawable(R.drawable.tab_custom_active), tabWidth, tabHeight);
		tabSpec.setIndicator(tabView);
		tabs.addTab(tabSpec);

		// Registered after both tabs are added. TabHost selects tab 0 while the first tab is
		// added, and registering afterwards keeps that selection from triggering onTabChanged.
		tabs.setOnTabChangedListener(this);

		useNaturalOrientation = true;

		// add the product view
		updateFields(queryResult);

		// Loads the first tab's data to match the label chosen above: store search in
		// store-inventory mode, the user's product list otherwise.
		if (app.isSalesOrderStoreInventory()) {
			getStoreProductList();
		} else {
			getLocalProductList(null);
		}
		// set the first tab as default
		tabs.setCurrentTab(0);
		// Categories load in the background for the advanced search spinners.
		getProductCategoryList();
	}

	private void getLocalProductList(String searchString) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		// The result type QUERY_GET_USER_PRODUCT_LIST is handled by the first-tab branch of
		// updateFields.
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST);
		task.execute(dto);
	}

	/**
	 * Store search filtered by the assigned store id with fixed inventory-type and product-type
	 * codes. Its result shares the first-tab branch of updateFields.
	 */
	private void getStoreProductList() {
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		searchProduct.setInventoryType(4);
		searchProduct.setStoreId(((RalmeToAndroidApplication) getApplication()).getAssignedStoreId());
		searchProduct.setProductType(1);
		dto.addAttribute("searchProduct", searchProduct);
		task.execute(dto);
	}

	/**
	 * Helper function to create a Tab indicator.
	 * 
	 * @param title The title for the tab
	 * @param drawable The icon for the tab.
	 * @return An indicator View from the layout file tab_indicator.xml
	 */
	private View buildTabIndicator(String title, Drawable drawable, int width, int height) {
		// Inflated against the tab widget so layout attributes resolve, but not attached, because
		// setIndicator attaches it later.
		View tabView = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
		TextView tv = (TextView) tabView.findViewById(R.id.title);
		ImageView icon = (ImageView) tabView.findViewById(R.id.icon);
		icon.setImageDrawable(drawable);
		tv.setText(title);
		// The explicit width and height replace whatever the inflated layout declared, so every
		// tab gets the same computed size.
		tabView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return tabView;
	}

	/**
	 * @see BaseActivity#createActionMenu()
	 */
	@Override
	public void createActionMenu() {
		// Only the first of the three slots is filled here. The base implementation is called
		// after the array is ready.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_search_online_catalog, new View.OnClickListener() {
					public void onClick(View view) {
						// Hides the result list and shows the advanced search form, the same
						// toggle as the footer's search button.
						viewProductLayout.setVisibility(View.GONE);
						advancedSearchProductLayout.setVisibility(View.VISIBLE);
					}
				});

		super.createActionMenu();
	}

	/**
	 * the UI components are updated with the data from the database.
	 * 
	 * @param resultDTO
	 */
	public void updateFields(final BaseQueryResultsDTO resultDTO) {
		currencySymbol = ((RalmeToAndroidApplication) getApplication()).getCurrencySymbol();
		// The layouts are looked up on every call. The toggle listeners and
		// updateAdvancedSearchProductLayout read these fields, so they must be set before those
		// run.
		viewProductLayout = (LinearLayout) findViewById(R.id.pt_warehouse_product_list_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.pt_warehouse_product_adv_search_layout);
		// Two footer slots; only the first, the search toggle, is filled here.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("search_selector", R.drawable.search_selector), R.string.icon_text_search_online_catalog,
				new View.OnClickListener() {
					public void onClick(View view) {
						viewProductLayout.setVisibility(View.GONE);
						advancedSearchProductLayout.setVisibility(View.VISIBLE);
					}
				});
		// The action menu is rebuilt on every result, after the footer items are set.
		createActionMenu();
		// Local and store results go to the first tab, and online search results to the warehouse
		// tab. Category results reach the spinners only on success. Any other query type, or a
		// failed category query, changes nothing.
		if ((resultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST)
				|| (resultDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST)) {
			// queryResult is replaced only for product-list results, never for category results.
			this.queryResult = resultDTO;
			// Both list query types are assumed to return a ListQueryResultsDTO.
			localProductList = ((ListQueryResultsDTO) resultDTO).getList();
			updateLocalProductTab();
		} else if (resultDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST) {
			this.queryResult = resultDTO;
			warehouseProductList = ((ListQueryResultsDTO) resultDTO).getList();
			updateWarehouseProductTab();
			// These must follow updateWarehouseProductTab, which ends by showing the search form.
			// This order switches back to the list so new results are visible.
			viewProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		} else if ((resultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) && (resultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS)) {
			productCategoryList = ((ListQueryResultsDTO) resultDTO).getList();
			updateCategory();
			// Resets the sub-category spinner for id 0. Unless some category has id 0,
			// getSubCategories returns null and only the "all" entry remains.
			updateSubCategory(0);
		}
	}

	/**
	 * update the list view.
	 */
	private void updateLocalProductTab() {

		// The view is looked up once and cached. The warehouse list view is looked up on every
		// redraw instead.
		if (localProductListView == null) {
			localProductListView = (ListView) findViewById(R.id.pt_local_product_list);
		}
		// With a null list the view keeps its previous adapter.
		if (localProductList != null) {
			// sort the list by product name
			Collections.sort(localProductList, new Comparator<ParcelableProduct>() {
				public int compare(ParcelableProduct p1, ParcelableProduct p2) {
					if (p1 != null && p2 != null) {
						return p1.getName().compareTo(p2.getName());
					}
					return 0;
				}
			});
			RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			// Out-of-stock display follows the inventory-management flag. Prices are shown unless
			// the user holds CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE.
			boolean showOutOfStock = app.isManageSalesOrderInventory();
			boolean showprice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			int decimalPrecision = app.getCurrencyDecimalPrecision();
			// Both adapters take the same arguments; the application setting picks the variant
			// with images.
			if (((RalmeToAndroidApplication) getApplication()).isShowProductImagesInDevice()) {
				adapter = new SearchProductImageListAdapter(localProductList, this, currencySymbol, showprice, false, showOutOfStock, drawableManager,
						app.getTokenId(), decimalPrecision);
			} else {
				adapter = new SearchProductListAdapter(localProductList, this, currencySymbol, showprice, false, showOutOfStock, drawableManager,
						app.getTokenId(), decimalPrecision);
			}
			localProductListView.setAdapter(adapter);
			localProductListView.setTextFilterEnabled(true);
			localProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
					// Reading from the adapter rather than the list keeps the clicked position and
					// the product in step.
					currentProduct = (ParcelableProduct) adapter.getItem(position);
					showDialog(VIEW_PRODUCT_DIALOG_ID);
				}
			});

			registerForContextMenu(localProductListView); // register the list view for contextMenu
		}
	}

	/**
	 * Shows the advanced search layout and wires its search and cancel buttons.
	 */
	private void updateAdvancedSearchProductLayout() {
		// Null checks keep this safe if the layouts have not been looked up yet.
		if (viewProductLayout != null) {
			viewProductLayout.setVisibility(View.GONE);
		}
		if (advancedSearchProductLayout != null) {
			advancedSearchProductLayout.setVisibility(View.VISIBLE);
		}
		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		// The spinners are assigned here. Until then updateCategory and updateSubCategory do
		// nothing, so categories that arrived earlier are shown only from this call on.
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);
		Button searchButton = (Button) findViewById(R.id.advanced_search_search);
		// Rebuilds the category spinner from productCategoryList. Re-creating its adapter returns
		// the selection to the "all" entry.
		updateCategory();
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ParcelableProductSearch productSearchDTO = new ParcelableProductSearch();
				productSearchDTO.setDesc(advName.getText().toString());
				// Both spinners must have adapters when Search is pressed, because the selected
				// item is cast and used directly. An id of 0 stands for the "all" entry.
				productSearchDTO.setCategoryId(((AdapterItem) categorySpinner.getSelectedItem()).getId());
				productSearchDTO.setSubCategoryId(((AdapterItem) subCategorySpinner.getSelectedItem()).getId());
				// With a sales order, the search also carries that order's customer and order id.
				if (salesOrder != null) {
					productSearchDTO.setCustomerId(salesOrder.getCustomer().getCustomerId());
					productSearchDTO.setSalesOrderId(salesOrder.getSalesOrderId());
				}
				getProductList(productSearchDTO);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancel returns to the result list without searching.
				viewProductLayout.setVisibility(View.VISIBLE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * update the list view.
	 */
	private void updateWarehouseProductTab() {
		// Looked up on every call, unlike the first tab's cached view.
		warehouseProductListView = (ListView) findViewById(R.id.pt_warehouse_product_list);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		boolean showOutOfStock = app.isManageSalesOrderInventory();
		boolean showprice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		int decimalPrecision = app.getCurrencyDecimalPrecision();
		// With a null list the view keeps its old adapter, but the search form is still wired
		// below.
		if (warehouseProductList != null) {
			// sort the list by product name
			Collections.sort(warehouseProductList, new Comparator<ParcelableProduct>() {
				public int compare(ParcelableProduct p1, ParcelableProduct p2) {
					if (p1 != null && p2 != null) {
						return p1.getName().compareTo(p2.getName());
					}
					return 0;
				}
			});

			if (app.isShowProductImagesInDevice()) {
				wareHouseAdapter = new SearchProductImageListAdapter(warehouseProductList, this, currencySymbol, showprice, false, showOutOfStock,
						drawableManager, app.getTokenId(), decimalPrecision);
			} else {
				wareHouseAdapter = new SearchProductListAdapter(warehouseProductList, this, currencySymbol, showprice, false, showOutOfStock,
						drawableManager, app.getTokenId(), decimalPrecision);
			}
			warehouseProductListView.setAdapter(wareHouseAdapter);
			warehouseProductListView.setTextFilterEnabled(true);
			warehouseProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
					currentProduct = (ParcelableProduct) wareHouseAdapter.getItem(position);
					showDialog(VIEW_PRODUCT_DIALOG_ID);
				}
			});
			registerForContextMenu(warehouseProductListView); // register the list view for contextMenu
		}

		// Every redraw ends by wiring the form and showing it: the list layout is hidden and the
		// category spinner reset. Callers that want the list visible must switch back afterwards.
		updateAdvancedSearchProductLayout();
	}

	/**
	 * the UI components are updated with the data from the database.
	 */
	private void updateFields() {
		// Redraws only the warehouse tab, from the stored warehouseProductList.
		updateWarehouseProductTab();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * refreshes the ui fields.
	 */
	private void refresh() {
		// Reloads the first tab through the user product list query.
		getLocalProductList(null);
	}

	/**
	 * query the local database to get the settings.
	 */
	private void getSettings() {
		// Runs the settings query through the same asynchronous path as the product queries.
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryDTO);
	}
	
	public ParcelableProduct getProductByID(long id)
	{
		ParcelableProduct returnProduct = null;
		if(localProductList!=null)
		{
			// Scans only the local list and has no early exit, so with duplicate ids the last
			// match wins. Returns null when the list is null or nothing matches. Example: ids 5,
			// 9, 5 and id 5 returns the third product.
			for(ParcelableProduct product: localProductList)
			{
				if(product.getProductId()==id)
				{
					returnProduct = product;
				}
			}
		}
		return returnProduct;
	}

	/**
	 * removes the Product dialog.
	 */
	public void removeProductDialog() {
		// Removing the dialog, rather than just dismissing it, makes the next showDialog call
		// onCreateDialog again with the current product.
		removeDialog(VIEW_PRODUCT_DIALOG_ID);
	}
	/**
	 * removes the Cart dialog.
	 */
	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}
	
	/**
	 * Create the Product dialog.
	 * 
	 * @param id the id of the dialog to create
	 * @return the dialog created
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case VIEW_PRODUCT_DIALOG_ID:
			Button cancelButton = null;
			TextView productName = null;
			TextView productDesc = null;
			ImageView productImage = null;
			TextView productCategory = null;
			TextView productSku = null;
			TextView productPrice = null;
			TextView productTax = null;
			TextView productStock = null;
			TextView productPriceIncludesTax = null;
			TextView productRebate = null;
			// The dialog uses its own theme and layout, separate from the activity's window.
			dialog = new Dialog(this, R.style.addProductDlgTheme);

			dialog.setContentView(R.layout.view_product_dialog);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = (int) (displayMetrics.heightPixels * 0);
			params.width = (int) (displayMetrics.widthPixels * 0);
			RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			// Reads the currency symbol and precision from the application again, rather than from
			// the field of the same name.
			String currencySymbol = app.getCurrencySymbol();
			int decimalPrecision = app.getCurrencyDecimalPrecision();

			productName = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			productDesc = (TextView) dialog.findViewById(R.id.sales_order_add_product_desc);
			productImage = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
			productPrice = (TextView) dialog.findViewById(R.id.sales_order_add_product_price);
			productTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
			productCategory = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialNumbersTable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
			productSku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			productStock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			productPriceIncludesTax = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);

			TableRow allowDiscount = (TableRow) dialog.findViewById(R.id.rebate_allowed_row);
			TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			TableRow priceIncludesTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
			TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
			productRebate = (TextView) dialog.findViewById(R.id.view_product_rebate);

			// Fields are filled only when a product is set. An empty category or description
			// leaves the layout's default text.
			if (currentProduct != null) {
				productName.setText(currentProduct.getName());
				if ((currentProduct.getCategoryName() != null) && (currentProduct.getCategoryName().length() > 0)) {
					productCategory.setText(currentProduct.getCategoryName());
				}
				if ((currentProduct.getDescription() != null) && (currentProduct.getDescription().length() > 0)) {
					productDesc.setText(currentProduct.getDescription());
				}
				if (currentProduct.getSku() != null) {
					productSku.setText(currentProduct.getSku());
				}
				// The price, tax and total rows are hidden for users holding
				// CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE. Their texts are still set below.
				if (!app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
					priceRow.setVisibility(View.VISIBLE);
					taxRow.setVisibility(View.VISIBLE);
					priceIncludesTaxRow.setVisibility(View.VISIBLE);

				} else {
					priceRow.setVisibility(View.GONE);
					taxRow.setVisibility(View.GONE);
					priceIncludesTaxRow.setVisibility(View.GONE);
				}
				productPrice.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getPrice(), decimalPrecision));
				// A price that includes tax shows zero tax. Otherwise the tax is computed at the
				// default rate, and the rate is appended only for taxable products with a rate
				// above 0.
				if (currentProduct.isPriceIncludesTax()) {
					productTax.setText("0 " + currencySymbol);
				} else {
					productTax.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getCalcTax(app.getDefaultTaxRate()),
							decimalPrecision));
					if (currentProduct.isTaxable() && app.getDefaultTaxRate() > 0) {
						productTax.append(" " + app.getDefaultTaxRate() + "% ");
					}
				}
				productPriceIncludesTax.setText(StringUtil.getFormattedCurrencyString(currencySymbol,
						currentProduct.getPricePlusTax(app.getDefaultTaxRate()), decimalPrecision));
				// Stock is shown as the raw quantity, without formatting.
				productStock.setText("" + currentProduct.getQty());
				if ((currentProduct.getImageUrl() != null) && (currentProduct.getImageUrl().length() > 0)) {
					// The image loads in the background, with the no_image drawable as
					// placeholder. A product without a URL hides the image view.
					drawableManager.fetchDrawableOnThread(currentProduct.getImageUrl(), productImage, getResources().getDrawable(R.drawable.no_image));
				} else {
					productImage.setVisibility(View.GONE);
				}

				// products rebate allowed percentage
				if (currentProduct.getMaxDiscountPercent() < 0 || currentProduct.getMaxDiscountPercent() > 0) {
					if (currentProduct.getMaxDiscountPercent() > 0) {
						productRebate.setText(currentProduct.getMaxDiscountPercent() + " % " + getResources().getString(R.string.rebate_percent_max));
					} else {
						productRebate.setText(getResources().getString(R.string.genarl_yes));
					}
				} else {
					productRebate.setText(getResources().getString(R.string.genarl_no));
				}
			}

			// build serial number table if the product has serial number
			if (currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0) {
				// Previous rows are cleared first, so a rebuilt dialog does not stack serial
				// numbers from an earlier product.
				serialNumbersTable.removeAllViews();
				List<String> serialNumberList = currentProduct.getSerialNumbersAsList();
				if (serialNumberList != null && serialNumberList.size() > 0) {
					serialNumbersTable.setVisibility(View.VISIBLE);
					// One header row, then one row per serial number, in list order.
					addHeaderRow(getResources().getString(R.string.serial_numbers_header), serialNumbersTable, dialog.getContext());
					for (String serialNumber : serialNumberList) {
						addSerialNumberCheckRow(serialNumber, serialNumbersTable, dialog.getContext());
					}
				}
			}

			cancelButton = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			// The cancel button removes the dialog so it is rebuilt for the next product.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					removeProductDialog();
				}
			});
			// Cancelling the dialog, for example with Back, finishes the whole activity, not just
			// the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				/**
				 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
				 */
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			break;

		default:
			// Any other dialog id is built by the base class.
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * A full-width row with margins of 2, 2, 10 and 2 px. Its single text cell has width 0 and
	 * weight 1, so it spans the row.
	 */
	private void addHeaderRow(String label, TableLayout layout, Context context) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);
		TextView textView = new TextView(context);
		textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		textView.setText(label);
		textView.setTextAppearance(context, R.style.propertyHeaderAppearance);
		tableRow.addView(textView);
		layout.addView(tableRow);
	}

	/**
	 * Adds one row with the serial number as text, laid out like the header row so the text fills
	 * the row width.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout layout, Context context) {
		TableRow tableRow = new TableRow(context);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);
		TextView textView = new TextView(context);
		textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		textView.setText(serialNumber);
		tableRow.addView(textView);
		layout.addView(tableRow);
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scanner returns its text in the SCAN_RESULT extra. Other request codes, and results
		// other than RESULT_OK, are ignored.
		if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				searchText.setText(contents);
				// The scanned text becomes the description of an online catalog search.
				ParcelableProductSearch productSearchDTO = new ParcelableProductSearch();
				productSearchDTO.setDesc(contents);
				getProductList(productSearchDTO);
			}
		} else if (requestCode == QR_LOCAL_CODE_REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				// The scanned text is shown in the local search box, then the first tab's list is
				// reloaded.
				localSearchText.setText(contents);
				getLocalProductList(contents);
			}
		}
	}

	/**
	 * Does nothing until the spinner has been looked up. Entry 0 is "all" with id 0, followed by
	 * each category with its own id.
	 */
	private void updateCategory() {
		if (categorySpinner != null) {
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			if (productCategoryList != null && productCategoryList.size() > 0) {
				for (ParcelableProductCategory productCategory : productCategoryList) {
					statusTypeAdapter.add(new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName()));
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);
			// Choosing a category rebuilds the sub-category spinner for that id: picking id 7
			// fills it from category 7's sub-categories.
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				/**
				 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
				 */
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					AdapterItem adapterItem = statusTypeAdapter.getItem(position);
					updateSubCategory(adapterItem.getId());
				}

				/**
				 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
				 */
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	/**
	 * The list always starts with "all" (id 0). When getSubCategories finds nothing, for example
	 * for the "all" entry, only that entry is shown.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);
		if (subCategorySpinner != null) {
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			if (subCategoryList != null && subCategoryList.size() > 0) {
				for (ParcelableProductSubCategory productSubCategory : subCategoryList) {
					statusTypeAdapter.add(new AdapterItem(productSubCategory.getProductSubCategoryId(), productSubCategory.getName()));
				}
			}
			subCategorySpinner.setAdapter(statusTypeAdapter);
		}
	}

	/**
	 * Returns the first category whose id matches, or null when the list is null or empty or
	 * nothing matches.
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
	 * Runs without a progress dialog. updateFields uses the result only when its status is
	 * STATUS_SUCCESS.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryDTO);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	public void onTabChanged(String arg0) {
		// Tab 0 redraws a cached non-empty list or fetches it again. Tab 1 with cached results
		// redraws them, which also opens the search form. With no results it reloads categories
		// and opens the form directly.
		int number = tabs.getCurrentTab();
		if (number == 0) {
			if (localProductList != null && localProductList.size() != 0) {
				updateLocalProductTab();
			} else {
				getLocalProductList(null);
			}
		} else if (number == 1) {
			if (warehouseProductList != null && warehouseProductList.size() != 0) {
				updateWarehouseProductTab();

			} else {
				
				getProductCategoryList();
				updateAdvancedSearchProductLayout();
			}
		}

	}
}
