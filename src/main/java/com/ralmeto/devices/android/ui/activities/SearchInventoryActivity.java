/*
 * Shows a searchable list of stock products and, when one is picked, a panel with its details and
 * per-location inventory. createUI either loads the summary for a product passed in the intent, or
 * loads the category list and the full product list. Each server call wraps a BaseQueryRequestDTO
 * in a BaseAsyncTask bound to this activity. The query types sent here are the ones
 * updateFields(BaseQueryResultsDTO) dispatches on. The fields productSearch, products,
 * currentProduct and productInventorySummary carry the last query and selection between calls, and
 * onActivityResult feeds scanner and add-product results back into the same search path.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventoryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventorySummary;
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
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class SearchInventoryActivity.
 */
public class SearchInventoryActivity extends ImageListBaseActivity {

	/** The Constant PRODUCT_VIEW_REQUESTCODE. */
	private static final int PRODUCT_VIEW_REQUESTCODE = 1961;

	/**
	 * Request code shared by the add button and the action menu's add entry, so onActivityResult
	 * handles a new product the same way whichever screen created it.
	 */
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;

	/** The list view. */
	private ListView listView = null;

	/** The current product. */
	private ParcelableProduct currentProduct = null;

	/** The products. */
	List<ParcelableProduct> products = null;

	ParcelableInvoiceItem invoiceItem = null;

	ParcelableFilledForm filledForm = null;

	/** The header layout. */
	private LinearLayout headerLayout = null;

	/** The search product layout. */
	private LinearLayout searchProductLayout;

	/** The add inventory layout. */
	private LinearLayout addInventoryLayout;

	/** The advanced search product layout. */
	private LinearLayout advancedSearchProductLayout;

	/** The inventory list table. */
	private TableLayout inventoryListTable;

	/** The advanced search image. */
	private ImageView advancedSearchImage;

	/** The category spinner. */
	private Spinner categorySpinner;

	/**
	 * Filled by updateSupplier; while it is null, updateSupplier only shows the free-text supplier
	 * name row and returns.
	 */
	private Spinner supplierSpinner;

	private EditText supplierName;

	/**
	 * Row holding the free-text supplier name; visible when there is no supplier spinner or when
	 * the spinner's "new supplier" entry (id -1) is selected.
	 */
	private TableRow supplierNameRow;

	private EditText purchaseRef;

	/**
	 * Categories from the category-list query. Each carries its own sub-category list, which
	 * getSubCategories reads, so sub-categories need no separate request.
	 */
	private List<ParcelableProductCategory> productCategoryList;

	/**
	 * Suppliers listed in the supplier spinner after its two fixed entries.
	 */
	private List<ParcelableProductSupplier> productSupplierList;

	/** The sub category spinner. */
	private Spinner subCategorySpinner;

	/**
	 * Holds the add button; hidden unless the user has ADD_PRODUCTS access.
	 */
	private LinearLayout addButtonLayout;

	/** The add button. */
	private Button addButton;

	/**
	 * Last search criteria sent. The product-list methods overwrite it, and updateFields() reads
	 * its sku to decide whether the list is sorted by name.
	 */
	private ParcelableProductSearch productSearch;

	/** The search button. */
	private ImageView searchButton;

	/** The scan button. */
	private ImageView scanButton;

	/** The search text. */
	private EditText searchText;

	/** The inventory type. */
	private int inventoryType = 3;

	/**
	 * Overridden by the "productType" intent extra when present; used as the product type of the
	 * default all-products search and passed on to AddProductActivity.
	 */
	private int productType = 1;

	private ParcelableMobiField mobiField;

	/**
	 * Request code passed to scan; onActivityResult uses it to turn a scan result into a
	 * description search.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;

	/**
	 * Id of the dialog removed by removeCartDialog.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;

	/**
	 * The summary for currentProduct. It is cleared when a product is picked from the list and set
	 * when a summary query succeeds.
	 */
	private ParcelableProductInventorySummary productInventorySummary;

	/**
	 * When set, store searches send its id, and with inventoryType 4 the add and remove inventory
	 * requests mark the product for this store.
	 */
	private ParcelableStore store;

	private ParcelableSalesOrder salesOrder;

	/**
	 * Serial numbers whose checkboxes from addSerialNumberCheckRow are checked; being a set,
	 * checking the same number again keeps a single entry.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	/**
	 * Checkbox from the most recent addSelectAllRow call; an earlier one is replaced.
	 */
	private CheckBox allSerialNmbersChecked;

	/**
	 * Every serial-number checkbox built by addSerialNumberCheckRow, in the order the rows were
	 * added.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

	private boolean addInventoryMode = false;

	private boolean removeInventoryMode = false;

	/**
	 * Set with unloadingMode cleared by the start-loading menu entry before scanning. A cancelled
	 * scan in this mode clears both flags and reloads the list. Kept across instance-state saves.
	 */
	private boolean loadingMode = false;

	/**
	 * Counterpart of loadingMode, set by the start-unloading entry; the two are always set in
	 * opposite states by the menu handlers.
	 */
	private boolean unloadingMode = false;

	/**
	 * Only delegates; registerForContextMenu in updateFields() attaches the list to this menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Binds the layout and views, then picks the start path. inventoryType is forced to 5 before
	 * the extras are read. "productType" wins over "product": when both extras exist, the product
	 * is ignored and the list path runs.
	 */
	@Override
	public void createUI() {

		layoutId = R.layout.search_inventory;
		this.setContentView(layoutId);
		// Extras are null when the activity starts without any; then the field defaults stay in
		// effect.
		Bundle extras = getIntent().getExtras();
		inventoryType = 5;

		if (extras != null) {
			if (extras.containsKey("productType")) {
				productType = extras.getInt("productType");
			} else if (extras.containsKey("product")) {
				currentProduct = extras.getParcelable("product");
			}

		}
		title = this.getResources().getString(R.string.search_inventory_title);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();

		// The drawable manager gets the server address and SSL flag before any adapter or image
		// view asks it for images.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		listView = (ListView) findViewById(R.id.it_capture_product_list);
		searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
		addInventoryLayout = (LinearLayout) findViewById(R.id.it_add_inventory_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);
		headerLayout = (LinearLayout) findViewById(R.id.it_header_layout);
		addButton = (Button) findViewById(R.id.add_new_button);

		addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);

		// With a product from the intent, the inventory panel is drawn at once from the product's
		// own fields. Its location table fills in later, when the summary query answers and
		// updateShowInventoryLayout runs again.
		if (currentProduct != null) {
			getProductInventory(currentProduct.getProductId());
			updateShowInventoryLayout();
		} else {
			getProductCategoryList();
			// productSearch is still null here, so getWarehouseProductList builds the default
			// all-products search.
			getProductList(productSearch);

			// On a fresh start products is still null, so this call only wires the search, scan
			// and add controls and the action menu; the list itself is bound when the product-list
			// result arrives.
			updateFields();
		}

		this.useNaturalOrientation = true;
	}

	/**
	 * Every search entry point (button, advanced search, scan, start-up) goes through here to the
	 * warehouse query.
	 */
	private void getProductList(ParcelableProductSearch productSearch) {
		getWarehouseProductList(productSearch);

	}

	/**
	 * With null criteria a default search is built: no description, all products, type
	 * productType. Given criteria are reused and changed in place. Either way fromCache is set
	 * false and inventoryType is overwritten. Example: a button search for "abc" sends desc "abc",
	 * fromCache false, inventoryType 5.
	 */
	private void getWarehouseProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO listRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		// Kept on the field so updateFields() can check the SKU of the search that produced the
		// list.
		this.productSearch = productSearch;
		if (productSearch == null) {
			this.productSearch = new ParcelableProductSearch();
			this.productSearch.setDesc(null);
			this.productSearch.setFromCache(false);
			this.productSearch.setProductType(productType);
			this.productSearch.setAllProducts(true);
		} else {
			this.productSearch.setFromCache(false);
		}
		// Always taken from the field, so a caller's inventory type on the criteria is replaced.
		this.productSearch.setInventoryType(inventoryType);

		listRequestDTO.addAttribute("searchProduct", this.productSearch);

		baseAsyncTask.execute(listRequestDTO);

	}

	/**
	 * Builds the same request as getWarehouseProductList, with the same default criteria for a
	 * null argument.
	 */
	private void getLocalProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO listRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);

		this.productSearch = productSearch;
		if (productSearch == null) {
			this.productSearch = new ParcelableProductSearch();
			this.productSearch.setDesc(null);
			this.productSearch.setFromCache(false);
			this.productSearch.setProductType(productType);
			this.productSearch.setAllProducts(true);
		} else {
			this.productSearch.setFromCache(false);
		}
		this.productSearch.setInventoryType(inventoryType);

		listRequestDTO.addAttribute("searchProduct", this.productSearch);

		baseAsyncTask.execute(listRequestDTO);
	}

	/**
	 * Requests the inventory summary of one product; the answer arrives as
	 * QUERY_GET_PRODUCT_INVENTORY_SUMMARY and is stored in productInventorySummary.
	 */
	private void getProductInventory(long productId) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO listRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_INVENTORY_SUMMARY);
		listRequestDTO.addAttribute("productId", productId);

		baseAsyncTask.execute(listRequestDTO);

	}

	/**
	 * Unlike the warehouse search, null criteria become a blank search without the all-products
	 * flag. Inventory type is fixed at 4 and product type at 1 whatever the fields hold, and the
	 * store id is added only when a store is set.
	 */
	private void getStoreProductList(ParcelableProductSearch productSearch) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		this.productSearch = productSearch;
		if (productSearch == null) {
			this.productSearch = new ParcelableProductSearch();
		}
		this.productSearch.setInventoryType(4);
		if (store != null)
			this.productSearch.setStoreId(store.getStoreId());
		this.productSearch.setProductType(1);
		queryRequest.addAttribute("searchProduct", this.productSearch);
		asyncTask.execute(queryRequest);
	}

	/**
	 * Receives task results and branches on the query type; other query types, such as the add and
	 * remove inventory requests, fall through with no action here.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			queryResult = queryResults;
			List<ParcelableProduct> list = ((ListQueryResultsDTO) queryResults).getList();
			// On a null or empty result a toast is shown and products is left unchanged, so the
			// following updateFields() rebinds the previous list.
			if (list != null && list.size() != 0) {
				// A fresh list replaces the old one, dropping non-inventory items, generic parts
				// and type 3 products. Example: 5 results including 1 generic part and 1 type 3
				// product leave 3 rows. If all are dropped, products is empty rather than null, so
				// the list clears with no toast.
				products = new ArrayList<ParcelableProduct>();
				for (ParcelableProduct product : list) {
					if (product.isNonInventory() || product.isGenericPart()
							|| product.getProductType() == 3)
						continue;
					products.add(product);
				}
			} else {

				Toast.makeText(this, this.getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
			}
			// Rebinds the list and returns to the simple search bar, hiding the advanced form that
			// may have issued the search.
			updateFields();
			searchProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);

		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			// A failed category query leaves the old category list in place.
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.productCategoryList = ((ListQueryResultsDTO) queryResults).getList();
				// updateCategory does nothing until the advanced form has bound its spinner.
				// updateSubCategory(0) offers only "all" unless some category has id 0, because 0
				// is the id of the "all" entry.
				this.updateCategory();
				this.updateSubCategory(0);
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_INVENTORY_SUMMARY) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// Stores the summary and redraws the panel, which now builds the per-location
				// table.
				this.productInventorySummary = (ParcelableProductInventorySummary) ((ObjectQueryResultsDTO) queryResults)
						.getObj();
				updateShowInventoryLayout();

			}
		}

	}

	/**
	 * Rebinds the list from products and wires the search, scan and add controls plus the action
	 * menu. Called after each product-list result and from onActivityResult, each time installing
	 * new listeners and a new menu.
	 */
	public void updateFields() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		String currencySymbol = app.getCurrencySymbol();
		// The flags negate permissions: a user holding CANNOT_VIEW_PRODUCT_PRICE gets showPrice
		// false, and likewise for cost.
		boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		boolean showCost = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
		final int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();

		if (products != null) {
			// order the list by name unless the search was made by sku
			if (productSearch == null || productSearch.getSku() == null || productSearch.getSku().isEmpty()) {
				// Sorts products in place, so the adapter positions, getProductByID and later
				// appends all work on the same ordered list.
				Collections.sort(products, new Comparator<ParcelableProduct>() {
					public int compare(ParcelableProduct product1, ParcelableProduct product2) {
						if (product1 != null && product2 != null)
							return product1.getName().compareTo(product2.getName());
						else
							return 0;
					}
				});
			}
			headerLayout.setVisibility(View.GONE);
			ListAdapter adapter = null;
			// The application setting picks the image adapter or the plain one; both receive the
			// same arguments.
			if (app.isShowProductImagesInDevice()) {

				adapter = new SearchProductImageListAdapter(products, this, currencySymbol, showPrice, showCost,
						true, drawableManager, app.getTokenId(), currencyDecimalPrecision);
			} else {
				adapter = new SearchProductListAdapter(products, this, currencySymbol, showPrice, showCost, true,
						drawableManager, app.getTokenId(), currencyDecimalPrecision);
			}
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			final ListAdapter ad = adapter;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter position maps into the sorted products list. The old summary and
					// table rows are cleared first, so the previous product's locations are not
					// shown while the new summary loads.
					currentProduct = ((ParcelableProduct) ad.getItem(position));
					productInventorySummary = null;
					((LinearLayout) findViewById(R.id.product_inventory_table)).removeAllViews();
					getProductInventory(currentProduct.getProductId());
					// Draws the name, image and quantity immediately; the table is added when the
					// summary query answers.
					updateShowInventoryLayout();

				}
			});
			registerForContextMenu(listView);
		}

		// initialize the search button

		searchButton = (ImageView) findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
		scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);
		searchText = (EditText) findViewById(R.id.it_search_product_string);
		// Hides the soft keyboard, then searches with only the typed description; the all-products
		// flag is not set on this criteria object.
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// hiding the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(searchText.getText().toString());
				getProductList(productSearch);
			}

		});

		advancedSearchImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
		});

		// Scan results come back to onActivityResult under QR_CODE_REQUESTCODE.
		scanButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				scan(QR_CODE_REQUESTCODE);
			}

		});
		// Footer slots are allocated here but not filled in this method.
		footerItems = new FooterItem[2];

		// The add button opens AddProductActivity with the current inventory and product types;
		// without ADD_PRODUCTS access its layout is hidden.
		if (app.hasAccessTo(ActionTypeBO.ADD_PRODUCTS)) {
			addButtonLayout.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(SearchInventoryActivity.this, AddProductActivity.class);
					intent.putExtra("inventoryType", inventoryType);
					intent.putExtra("productType", productType);

					startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
				}

			});
		} else {
			addButtonLayout.setVisibility(View.GONE);
		}

		this.createActionMenu();
	}

	/**
	 * Builds six menu slots. Slot 0 is always advanced search and slot 1 always add. Slots 2 and 3
	 * (start loading, start unloading) exist only when inventoryType is 2, and unused slots stay
	 * null before super builds the menu.
	 */
	@Override
	public void createActionMenu() {

		actionMenuItems = new ActionMenuItem[6];
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search),
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
					public void onClick(View v) {
						updateAdvancedSearchProductLayout();
					}
				});

		// With inventoryType 4 the add entry opens AddCatalogProductActivity with addToStoreFlag.
		// Otherwise it opens AddProductActivity with both type extras. Both use the same request
		// code.
		if (inventoryType == 4) {
			actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product, new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(SearchInventoryActivity.this, AddCatalogProductActivity.class);
							intent.putExtra("addToStoreFlag", true);
							startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);

						}
					});

		} else {
			actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product, new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(SearchInventoryActivity.this, AddProductActivity.class);
							intent.putExtra("inventoryType", inventoryType);
							intent.putExtra("productType", productType);

							startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);

						}
					});

		}
		// Each loading entry sets its own flag, clears the other and starts a scan. On a
		// successful scan the flags stay set. On a cancelled scan onActivityResult clears them and
		// reloads the list.
		if (inventoryType == 2) {
			actionMenuItems[2] = new ActionMenuItem(this.getDrawableId("start", R.drawable.start),
					PrivateLabelConstantsBO.NAV_ASSETS.getName(), R.string.icon_text_start_loading,
					new View.OnClickListener() {
						public void onClick(View v) {
							loadingMode = true;
							unloadingMode = false;

							scan(QR_CODE_REQUESTCODE);
						}
					});
			actionMenuItems[3] = new ActionMenuItem(this.getDrawableId("start", R.drawable.start),
					PrivateLabelConstantsBO.NAV_ASSETS.getName(), R.string.icon_text_start_unloading,
					new View.OnClickListener() {
						public void onClick(View v) {
							unloadingMode = true;
							loadingMode = false;

							scan(QR_CODE_REQUESTCODE);
						}
					});
		}
		super.createActionMenu();
	}

	public void removeProductDialog() {
	}

	/**
	 * Removes the dialog registered under SHOW_CART_DIALOG_ID.
	 */
	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}

	/**
	 * Linear scan with no early exit: if two products share an id, the later one in the sorted
	 * list is returned. Returns null when products is null or nothing matches.
	 */
	public ParcelableProduct getProductByID(long id) {
		ParcelableProduct product = null;

		if (products != null) {
			for (ParcelableProduct prd : products) {
				if (prd.getProductId() == id) {
					product = prd;
				}
			}
		}
		return product;
	}

	/**
	 * Shows the advanced form and stores its spinners in the fields, so later category results can
	 * fill them. The category spinner is refilled from the cached list and the buttons get new
	 * listeners on every opening.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);

		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);

		final Button cancelButton = (Button) findViewById(R.id.advanced_search_cancel);
		final Button searchButton = (Button) findViewById(R.id.advanced_search_search);
		// dynamically call categories
		this.updateCategory();
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ParcelableProductSearch productSearch = new ParcelableProductSearch();

				productSearch.setDesc(advName.getText().toString());
				productSearch.setSku(advSku.getText().toString());
				// Spinner items carry the category or sub-category id, with 0 for "all". Example:
				// picking the category with id 12 and "all" sub-categories sends categoryId 12 and
				// subCategoryId 0.
				AdapterItem categoryItem = (AdapterItem) categorySpinner.getSelectedItem();
				productSearch.setCategoryId(categoryItem.getId());
				AdapterItem subCategoryItem = (AdapterItem) subCategorySpinner.getSelectedItem();
				productSearch.setSubCategoryId(subCategoryItem.getId());
				// Clears the simple search box so it does not show text that was not part of this
				// search.
				searchText.setText("");

				getProductList(productSearch);
			}

		});

		// Returns to the simple search bar and leaves the current list untouched.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * For inventoryType 4 with a store set, the product is marked for that store before the task
	 * runs.
	 */
	protected void addProductInventory(final ParcelableProduct product) {
		BaseQueryRequestDTO listRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY);
		listRequestDTO.addAttribute("product", product);
		if (inventoryType == 4 && store != null) {
			product.setAddToStore(true);
			product.setStoreId(store.getStoreId());
		}
		BaseAsyncTask addTask = new BaseAsyncTask(this);
		addTask.execute(listRequestDTO);
	}

	/**
	 * Applies the same store marking as addProductInventory before sending the removal.
	 */
	protected void removeProductInventory(final ParcelableProduct product) {
		BaseQueryRequestDTO listRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY);
		listRequestDTO.addAttribute("product", product);
		if (inventoryType == 4 && store != null) {
			product.setAddToStore(true);
			product.setStoreId(store.getStoreId());
		}
		BaseAsyncTask removeTask = new BaseAsyncTask(this);
		removeTask.execute(listRequestDTO);
	}

	/**
	 * Switches to the inventory panel, fills the header from currentProduct and, when a summary
	 * exists, rebuilds the location table. Per selection it runs twice: first with no summary, so
	 * the table stays empty, then again when the summary arrives.
	 */
	private void updateShowInventoryLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);

		final TextView productNameTextView = (TextView) findViewById(R.id.add_inventory_product_name);

		final TextView productModelTextView = (TextView) findViewById(R.id.invoice_item_product_model);
		final TextView productSKUTextView = (TextView) findViewById(R.id.invoice_item_product_sku);

		final TableRow productNameRow = (TableRow) findViewById(R.id.invoice_item_product_name_row);
		final TableRow productModelRow = (TableRow) findViewById(R.id.invoice_item_product_model_row);
		final TableRow productSKURow = (TableRow) findViewById(R.id.invoice_item_product_sku_row);

		final TextView currentQtyTextView = (TextView) findViewById(R.id.add_inventory_product_currentQty);
		final TextView addQtyTextView = (TextView) findViewById(R.id.add_inventory_product_add_qty_text);

		final LinearLayout inventoryTable = (LinearLayout) findViewById(R.id.product_inventory_table);
		final ImageView productImageView = (ImageView) findViewById(R.id.invoice_item_product_image);
		final LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		if (currentProduct != null) {
			productNameTextView.setText(currentProduct.getName());

			// Three display cases. A type 1 non-generic product shows image, model and SKU when
			// present. A type 1 generic part hides all three. Type 3 keeps the image area but
			// hides the image. Any other type leaves visibilities as they were.
			if (currentProduct.getProductType() == 1 && !currentProduct.isGenericPart()) {
				productImageLayout.setVisibility(View.VISIBLE);
				if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
					productImageView.setVisibility(View.VISIBLE);
					// The image URL joins the protocol, server address, the product's image id and
					// the session token; no_image is supplied as the fallback drawable.
					String url = app.getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl()
							+ "/view.html?tokenId=" + app.getTokenId();
					drawableManager.fetchDrawableOnThread(url, productImageView,
							this.getResources().getDrawable(R.drawable.no_image));
				} else {
					productImageView.setVisibility(View.GONE);
				}
				if (currentProduct.getModel() != null && !currentProduct.getModel().isEmpty()) {
					productModelRow.setVisibility(View.VISIBLE);
					productModelTextView.setText(currentProduct.getModel());
				} else {
					productModelRow.setVisibility(View.GONE);
				}
				if (currentProduct.getSku() != null && !currentProduct.getSku().isEmpty()) {
					productSKURow.setVisibility(View.VISIBLE);
					productSKUTextView.setText(currentProduct.getSku());
				} else {
					productSKURow.setVisibility(View.GONE);
				}
			} else if (currentProduct.getProductType() == 1 && currentProduct.isGenericPart()) {
				productImageLayout.setVisibility(View.GONE);
				productSKURow.setVisibility(View.GONE);
				productModelRow.setVisibility(View.GONE);
			} else if (currentProduct.getProductType() == 3) {
				productImageLayout.setVisibility(View.VISIBLE);
				productImageView.setVisibility(View.GONE);
				productSKURow.setVisibility(View.GONE);
				productModelRow.setVisibility(View.GONE);
			}

			currentQtyTextView.setText(currentProduct.getQty() + "");
		}

		// The table is emptied, a header is added, then one row per inventory item, with the
		// running index used for row striping.
		if (productInventorySummary != null) {
			Log.e("MobiDebug", "rendering productInventory ");

			inventoryTable.removeAllViews();
			InvoiceViewItemListViewUtil.createInventoryItemHeaderView(getApplicationContext(), inventoryTable);
			int rowIndex = 0;
			for (ParcelableProductInventoryItem inventoryItem : productInventorySummary.getInventoryList()) {
				Log.e("MobiDebug", "rendering productInventory item " + inventoryItem);

				addInventoryRow(inventoryTable, inventoryItem, rowIndex);

				++rowIndex;
			}
		}

	}

	/**
	 * Inflates with attachToRoot false so the parent supplies layout params, then adds the row
	 * explicitly at the end. Even indexes get white and odd ones the action-item colour: rows 0
	 * and 2 white, row 1 the alternate colour.
	 */
	protected void addInventoryRow(final ViewGroup myView, ParcelableProductInventoryItem inventoryItem, int rowIndex) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.prd_inventory_list_item, myView, false);

		final TextView invName = (TextView) vi.findViewById(R.id.inv_name);
		final TextView invQty = (TextView) vi.findViewById(R.id.inv_qty);
		final TextView invCommitted = (TextView) vi.findViewById(R.id.inv_committed);

		if (rowIndex % 2 == 0)
			vi.setBackgroundColor(this.getResources().getColor(R.color.white));
		else
			vi.setBackgroundColor(this.getResources().getColor(R.color.action_item_background));

		invName.setText(inventoryItem.getName());
		invQty.setText(inventoryItem.getQty() + "");
		invCommitted.setText(inventoryItem.getReserved() + "");

		// Serializes each item to JSON only for this log line.
		Log.e("MobiDebug", "adding productInventory item " + inventoryItem.convertToDTO().toJson());

		myView.addView(vi);
	}

	/**
	 * Offers three entries with ids 0, 1 and 2 plus a cancel button, all handled by
	 * ShowMenuDialogButtonClickHandler.
	 */
	protected void showSalesItemMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		adapter.add(new AdapterItem(0, this.getResources().getString(R.string.inventory_add))); // Add
		adapter.add(new AdapterItem(1, this.getResources().getString(R.string.inventory_remove)));// Remove
		adapter.add(new AdapterItem(2, this.getResources().getString(R.string.inventory_remove_all)));// Remove all
		builder.setAdapter(adapter, new ShowMenuDialogButtonClickHandler()).setPositiveButton(
				this.getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler())
				.create();

		AlertDialog show = builder.show();
	}

	/**
	 * Ignores which entry or button was clicked and only redraws the inventory panel when a
	 * product is selected.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int clicked) {

			if (currentProduct != null) {
				updateShowInventoryLayout();

			}
		}
	}

	/**
	 * The spinner gets two fixed entries, "none" with id 0 and "new supplier" with id -1, then
	 * each supplier under its own id; the name row starts hidden once a spinner exists.
	 */
	private void updateSupplier() {
		if (supplierSpinner == null) {
			supplierNameRow.setVisibility(View.VISIBLE);
			return;
		} else
			supplierNameRow.setVisibility(View.GONE);

		final ArrayAdapter<AdapterItem> supplierAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		supplierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		supplierAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_supplier_none)));
		supplierAdapter.add(new AdapterItem(-1, this.getResources().getString(R.string.product_supplier_new)));

		// Add all suppliers

		if (productSupplierList != null && productSupplierList.size() > 0) {
			for (ParcelableProductSupplier supplier : this.productSupplierList) {
				supplierAdapter.add(new AdapterItem(supplier.getProductSupplierId(), supplier.getName()));
			}
		}
		supplierSpinner.setAdapter(supplierAdapter);
		Log.d("MobiDebug", "Supplier Spinner adding options");

		supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// the "new supplier" entry shows the supplier name row
				final AdapterItem supplierItem = (AdapterItem) supplierAdapter.getItem(position);
				if (supplierItem.getId() == -1)
					supplierNameRow.setVisibility(View.VISIBLE);
				else
					supplierNameRow.setVisibility(View.GONE);

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * Routes by request code: scan results start a search, a returning product view rebinds the
	 * list, and a newly added product is opened in its own view.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == QR_CODE_REQUESTCODE) {

			if (resultCode == RESULT_OK) {
				// handle scan result
				String contents = intent.getStringExtra("SCAN_RESULT");
				String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
				searchText.setText(contents);

				productSearch = new ParcelableProductSearch();
				productSearch.setDesc(contents);

				getProductList(productSearch);

			} else {
				// A failed or cancelled scan matters only in a loading mode. Both flags are
				// cleared and a search with an empty description reloads the list. Outside these
				// modes nothing changes.
				if (loadingMode || unloadingMode) {

					loadingMode = false;
					unloadingMode = false;
					productSearch = new ParcelableProductSearch();
					productSearch.setDesc("");

					getProductList(productSearch);

				}
			}
		} else if (requestCode == PRODUCT_VIEW_REQUESTCODE) {
			// Returning from the product view rebinds the list, which re-sorts products, including
			// any product appended below.
			if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
				updateFields();
			}
		} else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK && resultCode == RESULT_OK) {

				// A returned product becomes currentProduct, is appended to products when a list
				// exists, and is opened in ProductViewActivity. Without a product, the list is
				// only rebound.
				if (intent.hasExtra("product")) {
					ParcelableProduct product = intent.getParcelableExtra("product");
					if (product != null) {
						// open the view of that product.
						currentProduct = product;
						if (products != null)
							products.add(currentProduct);
						// send to view page
						Intent productViewIntent = new Intent(this, ProductViewActivity.class);
						productViewIntent.putExtra("product", currentProduct);
						startActivityForResult(productViewIntent, PRODUCT_VIEW_REQUESTCODE);
					} else
						updateFields();

				} else
					updateFields();
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// Finishes without calling super, so back closes this screen directly even while the
		// advanced form or inventory panel is showing.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// After the base cleanup, unbinds drawables under the root view, drops the drawable
		// manager reference and requests a garbage collection.
		super.onDestroy();
		unbindDrawables(findViewById(R.id.customer_view_root));
		if (drawableManager != null) {
			drawableManager = null;
		}
		System.gc();
	}

	/**
	 * Does nothing until the advanced form has bound the spinner. Entries are "all" with id 0,
	 * then the categories in list order. Each selection refills the sub-category spinner for the
	 * chosen id.
	 */
	private void updateCategory() {
		if (categorySpinner == null)
			return;
		final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// adding all
		categoryAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_category_all)));

		// Add all categories
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory category : this.productCategoryList) {
				categoryAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
			}
		}

		categorySpinner.setAdapter(categoryAdapter);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final AdapterItem selectedCategory = (AdapterItem) categoryAdapter.getItem(position);
				updateSubCategory(selectedCategory.getId());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * Looks up the sub-categories before checking the spinner, then returns early if the spinner
	 * is not bound. The spinner always starts with "all" (id 0).
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> subCategoryList = this.getSubCategories(categoryId);
		if (subCategorySpinner == null)
			return;
		final ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// adding all
		subCategoryAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.product_sub_category_all)));

		// Add all sub categories
		if (subCategoryList != null && subCategoryList.size() > 0) {
			for (ParcelableProductSubCategory subCategory : subCategoryList) {
				subCategoryAdapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
			}
		}

		subCategorySpinner.setAdapter(subCategoryAdapter);

	}

	/**
	 * Returns the sub-category list of the first category whose id matches. Returns null when the
	 * list is empty or missing or nothing matches, which is what the "all" id 0 normally yields.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if (this.productCategoryList != null && this.productCategoryList.size() > 0) {
			for (ParcelableProductCategory category : this.productCategoryList) {
				if (category.getProductCategoryId() == categoryId) {
					return category.getSubCategoryList();
				}
			}

		}
		return null;

	}

	/**
	 * Runs without a progress dialog and with error processing switched off; the result reaches
	 * updateFields as QUERY_GET_PRODUCT_CATEGORY_LIST.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO listRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);

		BaseAsyncTask getAsyncTask = new BaseAsyncTask(this);
		getAsyncTask.setProcessError(false);
		getAsyncTask.setShowProgressDialog(false);
		getAsyncTask.execute(listRequestDTO);

	}

	/**
	 * Adds one full-width row holding a single label styled as a property header, with the 2, 2,
	 * 10, 2 margins used by the other row builders.
	 */
	private void addHeaderRow(final String value, TableLayout rootLayout, final Context context) {

		final TableRow tr = new TableRow(context);
		final TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);
		TextView view1 = new TextView(context);

		final TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

		view1.setLayoutParams(params1);

		view1.setText(value);

		view1.setTextAppearance(context, R.style.propertyHeaderAppearance);

		tr.addView(view1);

		rootLayout.addView(tr);

	}

	/**
	 * Adds a checkbox at weight 0.2 and a label at weight 0.8. No listener is attached here; the
	 * checkbox is only stored in allSerialNmbersChecked.
	 */
	private void addSelectAllRow(final String value, TableLayout rootLayout, final Context context) {

		final TableRow tr = new TableRow(context);
		final TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);

		final CheckBox checkBox = new CheckBox(context);
		final TableRow.LayoutParams checkboxParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
				0.2f);
		checkBox.setLayoutParams(checkboxParams);
		tr.addView(checkBox);
		allSerialNmbersChecked = checkBox;

		TextView view1 = new TextView(context);

		final TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);

		view1.setLayoutParams(params1);
		view1.setText(value);

		tr.addView(view1);

		rootLayout.addView(tr);

	}

	/**
	 * Each row's checkbox adds or removes its serial number in selectedSerialNumbers. Example:
	 * checking "A1" and then unchecking it leaves the set without "A1". Every checkbox is also
	 * kept in serialNumberCheckBoxList.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout rootLayout, final Context context) {

		final TableRow tr = new TableRow(context);
		final TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);

		final CheckBox checkBox = new CheckBox(context);
		final TableRow.LayoutParams checkboxParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
				0.2f);
		checkBox.setLayoutParams(checkboxParams);
		tr.addView(checkBox);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else if (selectedSerialNumbers.contains(serialNumber)) {
					selectedSerialNumbers.remove(serialNumber);
				}
			}

		});
		serialNumberCheckBoxList.add(checkBox);

		TextView view1 = new TextView(context);

		final TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);

		view1.setLayoutParams(params1);
		view1.setText(serialNumber);

		tr.addView(view1);

		rootLayout.addView(tr);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saves the two loading flags and the inventory type so a recreated activity keeps the
		// loading state that a pending scan result depends on.
		super.onSaveInstanceState(outState);
		outState.putBoolean("loadingMode", loadingMode);
		outState.putInt("inventoryType", inventoryType);
		outState.putBoolean("unloadingMode", unloadingMode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same three keys; a missing key reads as false for the flags and 0 for
		// inventoryType.
		super.onRestoreInstanceState(savedInstanceState);
		loadingMode = savedInstanceState.getBoolean("loadingMode");
		unloadingMode = savedInstanceState.getBoolean("unloadingMode");
		inventoryType = savedInstanceState.getInt("inventoryType");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget
	 * .AbsListView, int, int, int)
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(
	 * android.widget.AbsListView, int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Sets the inherited busyScrolling flag: fling and touch scrolling set it, idle clears it,
		// and other states leave it unchanged.
		switch (scrollState) {
		// while scrolling, set the busy flag
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			busyScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			busyScrolling = true;
			break;
		// when idle, unset the busy flag
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			busyScrolling = false;
			break;
		default:
			break;
		}

	}

}
