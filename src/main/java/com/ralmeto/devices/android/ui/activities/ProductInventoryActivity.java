/*
 * Shows the product stock of one inventory and lets the user search, scan, count, add, remove and
 * adjust that stock. The inventory is warehouse, the user's local stock or a store, chosen by
 * inventoryType from the launching intent. Every query is sent as a BaseQueryRequestDTO through
 * BaseAsyncTask, and updateFields(BaseQueryResultsDTO) branches on the query type to merge the
 * result and switch between the search, advanced-search, add-inventory and update-inventory
 * layouts. In local inventory the user can run a loading or unloading session: products found by
 * scan or search are batched into loadInventory, and confirmStopLoading submits the batch, after
 * which matching device-action rules may open forms whose results are posted back. The mode flags,
 * currentProduct and productSearch are shared state read by the click handlers, the result handler
 * and onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import com.ralmeto.device.common.dto.MobiRuleTypeBO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiRule;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiRuleAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventoryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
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

public class ProductInventoryActivity extends FormEditBaseActivity {

	/**
	 * Product list view, looked up again on every updateFields() call; its adapter is rebuilt from
	 * products each time.
	 */
	private ListView listView = null;

	/**
	 * Product the user last tapped, auto-selected from a single search match, or returned by
	 * AddProductActivity. The menu handler, both edit layouts and their add buttons read it, so it
	 * must be set before those layouts open.
	 */
	private ParcelableProduct currentProduct = null;
	/**
	 * Latest search results. They are sorted in place by name in updateFields(), and an entry's
	 * fields are overwritten when an adjust or audit result for the same product id comes back.
	 */
	List<ParcelableProduct> products = null;
	ParcelableInvoiceItem invoiceItem = null;
	ParcelableFilledForm filledForm = null;
	private LinearLayout headerLayout = null;

	/**
	 * Request codes passed to startActivityForResult or scan and told apart in onActivityResult;
	 * SHOW_CART_DIALOG_ID is the managed-dialog id used by removeCartDialog. The values only need
	 * to differ from each other.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1956;
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;
	private static final int TRANSFER_STOCK = 1961;
	private static final int ADD_RECEIVAL = 1962;
	private static final int SCAN_WH_LOC = 1963;
	private static final int SCAN_QTY = 1964;
	private static final int QR_CODE_REQUESTCODE = 2131;
	// 1 = warehouse, 2 = local, 4 = store
	private int inventoryType = 3;
	/**
	 * Default product type for the warehouse and local default searches and for
	 * AddProductActivity; store searches always use 1 instead.
	 */
	private int productType = 1;

	private LinearLayout searchProductLayout;
	private LinearLayout addInventoryLayout;
	private LinearLayout advancedSearchProductLayout;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private Spinner supplierSpinner;
	private List<ParcelableProductCategory> productCategoryList;
	private List<ParcelableProductSupplier> productSupplierList;
	private ImageView searchButton;
	private ImageView advancedSearchImage;
	private ImageView scanButton;
	private EditText searchText;
	private List<ParcelableMobiRule> mobiRuleList;

	private ParcelableMobiField mobiField;

	private CheckBox allSerialNmbersChecked;
	private ParcelableStore store;
	private ParcelableSalesOrder salesOrder;

	private TableRow supplierNameRow;

	/**
	 * Search last sent by getProductList. Warehouse refreshes, returns from other screens and
	 * submitted batches repeat it, so every get*ProductList path leaves it non-null once createUI
	 * has run.
	 */
	private ParcelableProductSearch productSearch;

	private ParcelableWarehouse warehouse;
	/**
	 * Serial numbers whose check boxes are ticked; the set holds each string once.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * removeInventoryMode and adjustInventoryMode pick which form updateAddInventoryLayout shows.
	 * loadingMode and unloadingMode mark a local session and the start buttons never set both.
	 * cancelledScan records that the user backed out of a session scan, which replaces automatic
	 * rescans with a stop prompt.
	 */
	private boolean addInventoryMode = false;
	private boolean removeInventoryMode = false;
	private boolean loadingMode = false;
	private boolean cancelledScan = false;
	private boolean unloadingMode = false;
	/**
	 * Batch id copied into the result string of any form opened by a device action after a batch
	 * is submitted.
	 */
	private String actionItemEntityRef;
	/**
	 * Batch of items collected during a loading or unloading session; null until the first item is
	 * added and reset to null once it is submitted.
	 */
	private ParcelableLoadInventory loadInventory = null;
	private LinearLayout updateInventoryLayout;
	/**
	 * Non-null while a stop-session dialog is open, so confirmStopLoading does not stack a second
	 * one.
	 */
	private AlertDialog confirmDialog = null;
	// 2 = load by search instead of scanning
	private int loadInventoryTypeScan = 1;
	private EditText purchaseRef;
	private EditText supplierName;
	private boolean adjustInventoryMode = false;
	private boolean addReceivalMode = false;
	/**
	 * View references assigned by updateProductInventoryLayout; the SCAN_QTY and SCAN_WH_LOC
	 * branches of onActivityResult write into them, and those scans are started only from that
	 * layout's buttons.
	 */
	EditText productQtyView;
	EditText serialNumbersView;
	TableRow qtyRow;
	ImageView qtyScanImage;
	EditText whLocText;
	TableRow whLocRow;
	ImageView whLocScan;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Reads the launch extras, builds the title, then fires the mobi-rule, category and product
	 * queries, whose results arrive in updateFields(BaseQueryResultsDTO).
	 */
	@Override
	public void createUI() {
		this.layoutId = R.layout.product_inventory;
		setContentView(layoutId);
		

		// Each extra is optional; a missing key keeps the field default (inventoryType 3,
		// productType 1, no store, no warehouse, no receival mode).
		Bundle bundle = getIntent().getExtras();
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		if (bundle != null) {
			if (bundle.containsKey("productType"))
				productType = bundle.getInt("productType");
			if (bundle.containsKey("inventoryType"))
				inventoryType = bundle.getInt("inventoryType");
			if (bundle.containsKey("store")) {
				store = bundle.getParcelable("store");
			}
			if (bundle.containsKey("addReceivalMode"))
				addReceivalMode = bundle.getBoolean("addReceivalMode");
			if (bundle.containsKey("warehouse")) {
				warehouse = bundle.getParcelable("warehouse");
			}

		}
		this.title = this.getResources().getString(R.string.product_inventory_title);
		// Local inventory is titled with the user name when one is set, e.g. user "Sam" gives
		// "Sam" plus a space and the inventory string; warehouse inventory does the same with the
		// user's warehouse name.
		if (inventoryType == 2) {
			this.title = this.getResources().getString(R.string.product_local_inventory_title);
			if (application.getUserName() != null && !application.getUserName().isEmpty()) {
				title = application.getUserName() + " " + this.getResources().getString(R.string.inventory);
			}
		} else if (inventoryType == 1) {
			this.title = this.getResources().getString(R.string.product_warehouse_inventory_title);
			if (application != null && !application.getUserWarehouseName().isEmpty()) {
				title = application.getUserWarehouseName() + " " + this.getResources().getString(R.string.inventory);
			}
		} else if (inventoryType == 4) {
			// Without a store the generic inventory title stays and the store suffix is appended
			// to it; with a store named "North" the title becomes "North", a space, then the store
			// title string.
			if (store != null)
				title = store.getName();
			title += " " + this.getResources().getString(R.string.product_store_inventory_title);
		}
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		loadInventoryTypeScan = application.getLoadInventoryType();
		// The three requests run without waiting on each other. productSearch is still null here,
		// so getProductList builds the default all-products search.
		this.getDeviceActionMobiRuleList();
		getProductCategoryList();
		getProductList(productSearch);
		// Binds the layout fields that the result branches use, so it has to run before any result
		// is handled; products is still null, so only views and listeners are set and the list
		// fills when the search result arrives.
		updateFields();
		useNaturalOrientation = true;
	}

	/**
	 * Routes by inventoryType: 4 goes to the store query, 2 to the local query, and anything else,
	 * including warehouse 1 and the default 3, to the warehouse query. All three send
	 * QUERY_SEARCH_PRODUCT_LIST.
	 */
	private void getProductList(ParcelableProductSearch searchProduct) {
		if (inventoryType == 4) {
			getStoreProductList(searchProduct);
		} else if (inventoryType == 2) {
			getLocalProductList(searchProduct);
		} else {
			getWarehouseProductList(searchProduct);
		}
	}

	/**
	 * A null search becomes a default all-products search, scoped to the warehouse when one was
	 * passed in; a given search is kept as it is except that its inventory type is overwritten
	 * with the current one.
	 */
	private void getWarehouseProductList(ParcelableProductSearch searchProduct) {

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();

		this.productSearch = searchProduct;
		if (searchProduct == null) {
			this.productSearch = new ParcelableProductSearch();
			productSearch.setDesc(null);
			productSearch.setFromCache(false);
			productSearch.setProductType(productType);
			productSearch.setAllProducts(true);
			if (warehouse != null)
				productSearch.setWarehouseId(warehouse.getWarehouseId());
		}
		productSearch.setInventoryType(inventoryType);
		queryRequestDTO.addAttribute("searchProduct", productSearch);
		baseAsyncTask.execute(queryRequestDTO);

	}

	/**
	 * Same defaulting as the warehouse path, but the request runs without a progress dialog.
	 */
	private void getLocalProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		this.productSearch = searchProduct;
		if (searchProduct == null) {
			this.productSearch = new ParcelableProductSearch();
			productSearch.setDesc(null);
			productSearch.setFromCache(false);
			productSearch.setProductType(productType);
			productSearch.setAllProducts(true);
			if (warehouse != null)
				productSearch.setWarehouseId(warehouse.getWarehouseId());
		}
		productSearch.setInventoryType(inventoryType);
		queryRequestDTO.addAttribute("searchProduct", productSearch);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequestDTO);

	}

	/**
	 * Stores and mutates the caller's search object: it always forces inventory type 4 and product
	 * type 1 and adds the store id when a store is set, whatever productType holds.
	 */
	private void getStoreProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		this.productSearch = searchProduct;
		if (productSearch == null)
			productSearch = new ParcelableProductSearch();
		productSearch.setInventoryType(4);
		if (store != null)
			productSearch.setStoreId(store.getStoreId());
		productSearch.setProductType(1);
		queryRequestDTO.addAttribute("searchProduct", productSearch);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Appends one item to the session batch, creating the batch on first use with local inventory
	 * type 2, the current time as load date and the store id when a store is set.
	 */
	public void addToLoadInventory(ParcelableProductInventoryItem item) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		if (loadInventory == null) {
			loadInventory = new ParcelableLoadInventory();
			// Device-side batch id made from user id and clock, e.g. user 7 at 123456 ms gives
			// "7_123456"; it later becomes actionItemEntityRef for forms opened by device actions.
			loadInventory.setDeviceLoadInventoryId(application.getLoggedInUserId() + "_" + System.currentTimeMillis());
			loadInventory.setLoadDate(System.currentTimeMillis());
			loadInventory.setInventoryTypeId(2);
			if (store != null) {
				loadInventory.setStoreId(store.getStoreId());
			}
		}
		loadInventory.getInventoryItemList().add(item);
		// The load type follows the mode at each add, 1 for loading and 2 for unloading; the
		// returned batch's load type later picks which device-action rules run.
		if (loadingMode) {
			loadInventory.setLoadTypeId(1);
		} else if (unloadingMode) {
			loadInventory.setLoadTypeId(2);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO resultsDTO) {
		if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST
				|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = resultsDTO;
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			this.products = listQueryResultsDTO.getList();
			// No match: tell the user and, in a scanning session the user has not cancelled,
			// reopen the scanner for the next item.
			if (products == null || products.size() == 0) {
				Toast.makeText(this, this.getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
				if ((this.loadingMode || unloadingMode) && !cancelledScan && loadInventoryTypeScan != 2) {
					scan(QR_CODE_REQUESTCODE);
				}
			} else if ((this.loadingMode || unloadingMode || addReceivalMode) && products != null && products.size() == 1) {
				currentProduct = products.get(0);
				if (addReceivalMode) {
					Intent intent2 = new Intent(this, AddStockReceivalActivity.class);
					intent2.putExtra("receivedProduct", currentProduct);
					this.startActivity(intent2);
				} else if (this.loadingMode) {
					removeInventoryMode = false;
					updateAddInventoryLayout();
				} else if (this.unloadingMode && currentProduct.getQty() > 0) {
					ParcelableProductInventoryItem inventoryItem = new ParcelableProductInventoryItem();
					inventoryItem.setInventoryTypeId(2);
					inventoryItem.setProductId(currentProduct.getProductId());
					if (store != null)
						inventoryItem.setStoreId(store.getStoreId());
					inventoryItem.setQty(currentProduct.getQty());
					inventoryItem.setRemove(true);
					addToLoadInventory(inventoryItem);
					// After batching, a cancelled session or a search-mode session (type 2) asks
					// to stop; otherwise the scanner opens for the next item.
					if (cancelledScan || loadInventoryTypeScan == 2) {
						confirmStopLoading();
					} else {
						scan(QR_CODE_REQUESTCODE);
					}
				}
			} else {
				// Several matches, or no session with one match: render the list and return to the
				// plain search layout.
				updateFields();
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				updateInventoryLayout.setVisibility(View.GONE);
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_LOAD_INVENTORY) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			if (objectQueryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.inventory_update_successful), Toast.LENGTH_SHORT).show();
				ParcelableLoadInventory loadInventory = (ParcelableLoadInventory) objectQueryResultsDTO.getObj();
				if (loadInventory != null) {
					if (loadInventory.getLoadTypeId() == 1) {
						triggerDeviceActionForLoading(loadInventory);
					} else if (loadInventory.getLoadTypeId() == 2) {
						triggerDeviceActionForUnLoading(loadInventory);
					}
				}
			}
			productSearch.setDesc("");
			getProductList(productSearch);
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			customFieldUserList = listQueryResultsDTO.getList();
			if (customFieldUserList != null) {
				updateDefaultForms();
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADJUST_STOCK) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			ParcelableProduct product = (ParcelableProduct) objectQueryResultsDTO.getObj();

			if (product != null) {
				if (this.products != null) {
					for (ParcelableProduct p : this.products) {
						if (p.getProductId() == product.getProductId()) {
							p.readFromProductDTO(product.convertToDto());
							break;
						}
					}
				}
				updateFields();
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				updateInventoryLayout.setVisibility(View.GONE);
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_WAREHOUSE_INVENTORY) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			ParcelableProduct product = (ParcelableProduct) objectQueryResultsDTO.getObj();

			if (product != null) {
				if (this.products != null) {
					for (ParcelableProduct p : this.products) {
						if (p.getProductId() == product.getProductId()) {
							p.readFromProductDTO(product.convertToDto());
							break;
						}
					}
				}
				updateFields();
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				updateInventoryLayout.setVisibility(View.GONE);
			}
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_DEVICE_ACTION_MOBIRULE_LIST) {
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
			mobiRuleList = listQueryResultsDTO.getList();

		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) resultsDTO;
				productCategoryList = listQueryResultsDTO.getList();
				updateCategory();
				updateSubCategory(0L);
			}

		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
			// nothing to refresh after an action item update
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || resultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Lookup and multiple-choice results for form fields are handled by the base form
			// activity.
			super.updateFields(resultsDTO);
		} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY || resultsDTO.getQueryType() == QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY) {
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			ParcelableProduct parcelableProduct = (ParcelableProduct) objectQueryResultsDTO.getObj();
			if (loadingMode) {
				updateFields();
				if (cancelledScan) {
					confirmStopLoading();
				} else if (loadInventoryTypeScan != 2) {
					scan(QR_CODE_REQUESTCODE);
				}
			} else if (unloadingMode) {
				updateFields();
				if (cancelledScan) {
					confirmStopLoading();
				} else if (loadInventoryTypeScan != 2) {
					scan(QR_CODE_REQUESTCODE);
				}
			} else {
				if (inventoryType == 4) {
					getProductList(null);
				} else if (inventoryType == 2) {
					getProductList(null);
				} else
					getProductList(productSearch);
			}

		}
	}

	@Override
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		String currencySymbol = application.getCurrencySymbol();
		listView = (ListView) this.findViewById(R.id.it_capture_product_list);
		searchProductLayout = (LinearLayout) this.findViewById(R.id.it_search_product_layout);
		addInventoryLayout = (LinearLayout) this.findViewById(R.id.it_add_inventory_layout);
		updateInventoryLayout = (LinearLayout) this.findViewById(R.id.it_add_product_layout);
		advancedSearchProductLayout = (LinearLayout) this.findViewById(R.id.it_advanced_search_product_layout);
		headerLayout = (LinearLayout) findViewById(R.id.it_header_layout);
		application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
		application.isManageSalesOrderInventory();
		int currencyDecimalPrecision = application.getCurrencyDecimalPrecision();
		if (products != null) {
			// Sorts in place by name, so adapter positions follow alphabetical order; a comparison
			// that involves a null entry counts as equal.
			Collections.sort(products, new Comparator<ParcelableProduct>() {
				public int compare(ParcelableProduct obj1, ParcelableProduct obj2) {
					if (obj1 != null && obj2 != null)
						return obj1.getName().compareTo(obj2.getName());
					else
						return 0;
				}
			});
			// The header is hidden once any list is available, even an empty one.
			headerLayout.setVisibility(View.GONE);
			ListAdapter adapter;
			// The image adapter is used only when product images are enabled on the device; both
			// adapters get the same list, currency settings and token.
			if (application.isShowProductImagesInDevice()) {
				adapter = new SearchProductImageListAdapter(this.products, this, currencySymbol, false, false, true,
						this.drawableManager, application.getTokenId(), currencyDecimalPrecision);
			} else {
				adapter = new SearchProductListAdapter(this.products, this, currencySymbol, false, false, true, this.drawableManager,
						application.getTokenId(), currencyDecimalPrecision);
			}

			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			// The click handler reads the item back from the adapter by position, so it gets the
			// sorted product, then opens the per-product action menu.
			final ListAdapter adapter2 = adapter;
			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					currentProduct = (ParcelableProduct) adapter2.getItem(position);
					showSalesItemMenuDialog();
				}
			};

			listView.setOnItemClickListener(listener);
			registerForContextMenu(listView);
		}

		// Quick search, advanced search and scan buttons; reattached on every call, replacing the
		// earlier listeners.
		searchButton = (ImageView) findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
		scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);
		searchText = (EditText) findViewById(R.id.it_search_product_string);
		this.searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Quick search sends only the typed description; the chosen get*ProductList path
				// adds the inventory type and, for stores, the store id. An empty box sends an
				// empty description.
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(searchText.getText().toString());
				getProductList(productSearch);
			}
		});
		this.advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
		});
		this.scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan result returns through the QR_CODE_REQUESTCODE branch of
				// onActivityResult, which searches by the scanned text.
				scan(QR_CODE_REQUESTCODE);
			}
		});
		// Two footer slots are reserved before the menu is built.
		this.footerItems = new FooterItem[2];
		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[6];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search,
				new View.OnClickListener() {
					public void onClick(View v) {
						updateAdvancedSearchProductLayout();
					}
				});
		// next tracks the first free slot: store inventory uses only slot 0, other types also fill
		// slots 1 and 2, so local session entries land in slots 3 and 4.
		int next = 1;
		if (inventoryType != 4) {
			actionMenuItems[next] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product, new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ProductInventoryActivity.this, AddProductActivity.class);
					intent.putExtra("inventoryType", inventoryType);
					intent.putExtra("productType", productType);
					startActivityForResult(intent, ADD_NEW_PRODUCT_REQUESTCODE);
				}
			});
			actionMenuItems[2] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_update_inventory,
					new View.OnClickListener() {
						public void onClick(View v) {
							// Opens the inventory check screen with the store extra, which is null
							// unless the launching intent supplied one.
							Intent intent = new Intent(ProductInventoryActivity.this, StoreInventoryCheckActivity.class);
							intent.putExtra("store", store);
							startActivity(intent);
						}
					});
			next = 3;
		}
		// Session entries exist only for local inventory: a stop entry while one mode is active,
		// otherwise start-loading and start-unloading entries. Both stop entries call
		// confirmStopLoading.
		if (inventoryType == 2) {

			if (this.unloadingMode && !this.loadingMode) {
				actionMenuItems[next] = new ActionMenuItem(getDrawableId("start", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_stop_unloading,
						new View.OnClickListener() {
							public void onClick(View v) {
								confirmStopLoading();
							}
						});
			} else if (this.loadingMode && !this.unloadingMode) {
				actionMenuItems[next] = new ActionMenuItem(getDrawableId("start", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_stop_loading,
						new View.OnClickListener() {
							public void onClick(View v) {
								confirmStopLoading();
							}
						});
			} else if (!this.unloadingMode && !this.loadingMode) {
				actionMenuItems[next] = new ActionMenuItem(getDrawableId("start", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_start_loading,
						new View.OnClickListener() {
							public void onClick(View v) {
								// Starting a session clears an earlier cancel; in scan mode the
								// scanner opens at once, in search mode the menu is rebuilt so the
								// stop entry replaces the start entries.
								loadingMode = true;
								unloadingMode = false;
								cancelledScan = false;
								if (loadInventoryTypeScan != 2)
									scan(QR_CODE_REQUESTCODE);
								else
									createActionMenu();
							}
						});
				actionMenuItems[next + 1] = new ActionMenuItem(getDrawableId("start", R.drawable.nav_unload), PrivateLabelConstantsBO.NAV_UNLOAD.getName(), R.string.icon_text_start_unloading,
						new View.OnClickListener() {
							public void onClick(View v) {
								unloadingMode = true;
								loadingMode = false;
								cancelledScan = false;
								if (loadInventoryTypeScan != 2)
									scan(QR_CODE_REQUESTCODE);
								else
									createActionMenu();
							}
						});

			}

		}
		super.createActionMenu();
	}

	/**
	 * Removes the managed dialog registered under SHOW_CART_DIALOG_ID.
	 */
	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}

	public void removeProductDialog() {

	}

	/**
	 * Linear scan without a break, so with duplicate ids the last match wins; returns null when
	 * the list is unset or nothing matches.
	 */
	public ParcelableProduct getProductByID(long targetProductID) {
		ParcelableProduct returnProduct = null;
		if (products != null) {
			for (ParcelableProduct product : products) {
				if (product.getProductId() == targetProductID) {
					returnProduct = product;
				}
			}
		}
		return returnProduct;
	}

	/**
	 * Shows the advanced search form over the list and refills the category spinner; its search
	 * button sends name, SKU, category id and subcategory id, where id 0 is the "all" entry.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		final EditText advName = (EditText) this.findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText) this.findViewById(R.id.advanced_search_sku);
		this.categorySpinner = (Spinner) this.findViewById(R.id.advanced_search_category);
		this.subCategorySpinner = (Spinner) this.findViewById(R.id.advanced_search_sub_category);
		Button cancelButton = (Button) this.findViewById(R.id.advanced_search_cancel);
		Button searchButton = (Button) this.findViewById(R.id.advanced_search_search);
		updateCategory();
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(advName.getText().toString());
				productSearch.setSku(advSku.getText().toString());
				productSearch.setCategoryId(((AdapterItem) categorySpinner.getSelectedItem()).getId());
				productSearch.setSubCategoryId(((AdapterItem) subCategorySpinner.getSelectedItem()).getId());
				searchText.setText("");
				getProductList(productSearch);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Sends an audit count; the QUERY_UPDATE_PRODUCT_WAREHOUSE_INVENTORY branch of updateFields
	 * merges the returned product.
	 */
	protected void updateProductInventory(final ParcelableStockAuditItem auditItem) {

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PRODUCT_WAREHOUSE_INVENTORY);
		queryRequestDTO.addAttribute("stockAuditItem", auditItem);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Sends the edited product copy to add stock; for a store view the product is also flagged
	 * with addToStore and given the store id.
	 */
	protected void addProductInventory(final ParcelableProduct product) {

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT_INVENTORY);
		queryRequestDTO.addAttribute("product", product);
		if (inventoryType == 4 && store != null) {
			product.setAddToStore(true);
			product.setStoreId(store.getStoreId());
		}
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Sends a unit-aware stock adjustment; the QUERY_ADJUST_STOCK branch of updateFields merges
	 * the returned product.
	 */
	protected void adjustStock(ParcelableStockAdjustment stockAdjustment) {

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADJUST_STOCK);
		queryRequestDTO.addAttribute("stockAdjustment", stockAdjustment);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * For a store view, removals set the same addToStore flag and store id as additions.
	 */
	protected void removeProductInventory(final ParcelableProduct product) {

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_PRODUCT_INVENTORY);
		queryRequestDTO.addAttribute("product", product);
		if (inventoryType == 4 && store != null) {
			product.setAddToStore(true);
			product.setStoreId(store.getStoreId());
		}
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Opens the count form for currentProduct, showing its current quantity and warehouse
	 * location, with scan buttons for the location and for counting one unit per scan.
	 */
	private void updateProductInventoryLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		updateInventoryLayout.setVisibility(View.VISIBLE);
		updateTitle(this.getResources().getString(R.string.update_inventory));
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		TextView invoiceItemProductName = (TextView) this.findViewById(R.id.invoice_item_product_name);
		TextView invoiceItemProductModel = (TextView) this.findViewById(R.id.invoice_item_product_model);
		TextView invoiceItemProductSKU = (TextView) this.findViewById(R.id.invoice_item_product_sku);
		TextView currentItemQty = (TextView) this.findViewById(R.id.current_item_qty);
		TextView currentItemLoc = (TextView) this.findViewById(R.id.current_item_loc);
		ImageView productImageView = (ImageView) this.findViewById(R.id.invoice_item_product_image);
		LinearLayout productImageLayout = (LinearLayout) this.findViewById(R.id.product_image_layout);
		TableRow productNameRow = (TableRow) this.findViewById(R.id.invoice_item_product_name_row);
		TableRow productModelRow = (TableRow) this.findViewById(R.id.invoice_item_product_model_row);
		TableRow productSKURow = (TableRow) this.findViewById(R.id.invoice_item_product_sku_row);
		productQtyView = (EditText) this.findViewById(R.id.audit_item_qty);
		serialNumbersView = (EditText) this.findViewById(R.id.invoice_item_product_serialnumbers);
		qtyRow = (TableRow) this.findViewById(R.id.audit_item_qty_row);
		qtyScanImage = (ImageView) this.findViewById(R.id.scan_item_qty);
		whLocRow = (TableRow) this.findViewById(R.id.audit_item_warehouseLocation_row);

		whLocText = (EditText) this.findViewById(R.id.audit_item_wh_loc);

		whLocScan = (ImageView) this.findViewById(R.id.scan_wh_loc);

		// Signed decimals are accepted, so any non-zero count, negative or fractional, passes the
		// checks below.
		productQtyView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		if (currentProduct != null) {
			invoiceItemProductName.setText(currentProduct.getName());

			// The count field starts empty on each opening, so a previous product's count is not
			// carried over; SCAN_QTY results add 1 to whatever it holds.
			productQtyView.setText("");
			currentItemQty.setText("" + currentProduct.getQty());
			invoiceItemProductModel.setText(currentProduct.getModel());
			invoiceItemProductSKU.setText(currentProduct.getSku());
			currentItemLoc.setText(currentProduct.getWarehouseLocation());
			if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {
				productImageView.setVisibility(View.VISIBLE);
				// Image address built from the protocol, the server address, the image id and the
				// session token as a query parameter; the fallback drawable is shown until the
				// fetch finishes.
				String url = application.getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl() + "/view.html?tokenId=" + application.getTokenId();
				drawableManager.fetchDrawableOnThread(url, productImageView, this.getResources().getDrawable(R.drawable.no_image));
			} else {
				productImageView.setVisibility(View.GONE);
				productImageLayout.setVisibility(View.GONE);
			}
		}
		Button cancelButton = (Button) this.findViewById(R.id.add_product_l_cancel);
		Button addButton = (Button) this.findViewById(R.id.add_product_l_add);

		whLocScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan(SCAN_WH_LOC);
			}
		});
		qtyScanImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan(SCAN_QTY);
			}
		});

		// Builds the audit item with the stock the device last saw and the entered count; the
		// warehouse location is whatever the text field holds, empty if nothing was typed or
		// scanned.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ParcelableStockAuditItem auditItem = new ParcelableStockAuditItem();

				auditItem.setWarehouseLocation(whLocText.getText().toString());

				auditItem.setProductId(currentProduct.getProductId());
				auditItem.setProductName(currentProduct.getName());
				auditItem.setQty(currentProduct.getQty());
				if (warehouse != null)
					auditItem.setWarehouseId(warehouse.getWarehouseId());
				// Blank input sets an error on the field; input that yields 0, such as "0" or text
				// that does not parse with 0 as the fallback, sets a red error; only other values
				// are sent.
				if (productQtyView.getText().toString() == null || productQtyView.getText().toString().trim().length() == 0) {
					String errorMessage = getResources().getString(R.string.invalid_qty_view);
					productQtyView.setError(errorMessage);
				} else {
					if (StringUtil.getDoubleValue(productQtyView.getText().toString(), 0) == 0) {
						String validationMessage = getResources().getString(R.string.invalid_qty_zero);
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
						SpannableStringBuilder ssbuilder = new SpannableStringBuilder(validationMessage);
						ssbuilder.setSpan(fgcspan, 0, validationMessage.length(), 0);
						productQtyView.setError(ssbuilder);
					} else {
						auditItem.setAuditQty(StringUtil.getDoubleValue(productQtyView.getText().toString(), 0));
						updateProductInventory(auditItem);
					}
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				updateInventoryLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * One form serves three jobs chosen by the mode flags: removeInventoryMode asks for a quantity
	 * to remove, adjustInventoryMode adds a new quantity, new unit, reason and comment, and
	 * otherwise it is an add form, which loading sessions also use.
	 */
	private void updateAddInventoryLayout() {
		searchProductLayout.setVisibility(View.GONE);
		addInventoryLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		updateInventoryLayout.setVisibility(View.GONE);
		TextView invoiceItemProductName = (TextView) this.findViewById(R.id.add_inventory_product_name);
		TextView invoiceItemProductDetails = (TextView) this.findViewById(R.id.add_inventory_product_details);
		TextView addInventoryCurrentQty = (TextView) this.findViewById(R.id.add_inventory_product_currentQty);
		TextView addInventoryAddQtyText = (TextView) this.findViewById(R.id.add_inventory_product_add_qty_text);
		final EditText addInventoryAddQty = (EditText) this.findViewById(R.id.add_inventory_product_add_qty);
		final EditText addInventoryCost = (EditText) this.findViewById(R.id.add_inventory_product_cost);
		this.supplierSpinner = (Spinner) this.findViewById(R.id.add_inventory_product_supplier);
		final EditText supplierName = (EditText) this.findViewById(R.id.add_inventory_product_supplier_name);
		supplierNameRow = (TableRow) this.findViewById(R.id.add_inventory_product_supplier_name_row);
		final EditText purchaseRef = (EditText) this.findViewById(R.id.add_inventory_product_purchase_ref);

		final Spinner unitOfMeasureSpinner = (Spinner) this.findViewById(R.id.invoice_item_unit_of_measure);
		final TableRow unitOfMeasureRow = (TableRow) this.findViewById(R.id.invoice_item_unit_of_measure_row);

		final EditText addInventoryAddNewQty = (EditText) this.findViewById(R.id.add_inventory_product_new_qty);
		final TableRow adjustQtyRow = (TableRow) this.findViewById(R.id.invoice_item_new_qty_row);

		final Spinner newUnitOfMeasureSpinner = (Spinner) this.findViewById(R.id.invoice_item_new_unit_of_measure);
		final TableRow newUnitOfMeasureRow = (TableRow) this.findViewById(R.id.invoice_item_new_unit_of_measure_row);

		final TableRow adjustTypeRow = (TableRow) this.findViewById(R.id.invoice_item_adjust_type_row);
		final Spinner adjustTypeSpinner = (Spinner) this.findViewById(R.id.invoice_item_adjust_type);

		final TableRow adjustCommentRow = (TableRow) this.findViewById(R.id.invoice_item_adjust_comment_row);
		final EditText adjustComment = (EditText) this.findViewById(R.id.invoice_item_adjust_comment);

		Button cancelButton = (Button) this.findViewById(R.id.add_inventory_cancel);
		Button addButton = (Button) this.findViewById(R.id.add_inventory_add);

		// Refills the supplier spinner and hides the supplier name row before the form is shown.
		this.updateSupplier();

		if (removeInventoryMode) {
			addInventoryAddQtyText.setText(this.getResources().getString(R.string.add_inventory_product_remove_qty));
			adjustQtyRow.setVisibility(View.GONE);
			newUnitOfMeasureRow.setVisibility(View.GONE);
			adjustTypeRow.setVisibility(View.GONE);
			adjustCommentRow.setVisibility(View.GONE);
		} else if (adjustInventoryMode) {
			addInventoryAddQtyText.setText(this.getResources().getString(R.string.add_inventory_product_adjust_qty));
			adjustQtyRow.setVisibility(View.VISIBLE);
			newUnitOfMeasureRow.setVisibility(View.VISIBLE);
			adjustTypeRow.setVisibility(View.VISIBLE);
			adjustCommentRow.setVisibility(View.VISIBLE);
		} else {
			addInventoryAddQtyText.setText(this.getResources().getString(R.string.add_inventory_product_add_qty));
			adjustQtyRow.setVisibility(View.GONE);
			newUnitOfMeasureRow.setVisibility(View.GONE);
			adjustTypeRow.setVisibility(View.GONE);
			adjustCommentRow.setVisibility(View.GONE);
		}
		// Details join description, model and serial numbers, e.g. description "Bolt" and model
		// "M6" give "Bolt", a line break, then " M6".
		if (currentProduct != null) {
			invoiceItemProductName.setText(currentProduct.getName());
			StringBuilder details = new StringBuilder();
			if (currentProduct.getDesc() != null) {
				details.append(currentProduct.getDesc());
				details.append("\n");
			}
			if (currentProduct.getModel() != null) {
				details.append(" ");
				details.append(currentProduct.getModel());
			}
			if (currentProduct.getSerialNumbers() != null) {
				details.append(" ");
				details.append(currentProduct.getSerialNumbers());
			}
			invoiceItemProductDetails.setText(details.toString());
			addInventoryCurrentQty.setText("" + currentProduct.getQty());
			// Unit spinners appear only when the product has units; each label shows the unit name
			// followed by its multiplier in parentheses, and the item id is the unit id used for
			// the lookup on add.
			if (currentProduct.getUnitOfMeasureList() != null && currentProduct.getUnitOfMeasureList().size() > 0) {
				unitOfMeasureRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> unitOfMeasureAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				unitOfMeasureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				for (ParcelableUnitOfMeasure uom : currentProduct.getUnitOfMeasureList()) {
					String label = uom.getName() + " (" + uom.getMultiplier() + ") ";
					AdapterItem unitOfMeasureAdapterItem = new AdapterItem(uom.getUnitOfMeasureId(), label);
					unitOfMeasureAdapter.add(unitOfMeasureAdapterItem);
				}
				unitOfMeasureSpinner.setAdapter(unitOfMeasureAdapter);
				if (adjustInventoryMode) {
					newUnitOfMeasureRow.setVisibility(View.VISIBLE);
					ArrayAdapter<AdapterItem> newUnitOfMeasureAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
					newUnitOfMeasureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					for (ParcelableUnitOfMeasure uom : currentProduct.getUnitOfMeasureList()) {
						String label = uom.getName() + " (" + uom.getMultiplier() + ") ";
						AdapterItem unitOfMeasureAdapterItem = new AdapterItem(uom.getUnitOfMeasureId(), label);
						newUnitOfMeasureAdapter.add(unitOfMeasureAdapterItem);
					}
					newUnitOfMeasureSpinner.setAdapter(newUnitOfMeasureAdapter);

				}
			} else {
				unitOfMeasureRow.setVisibility(View.GONE);
				if (adjustInventoryMode)
					newUnitOfMeasureRow.setVisibility(View.GONE);
			}
		}
		// Reason ids 0 to 3 are sent as the stock reason of the adjustment.
		if (adjustInventoryMode) {
			ArrayAdapter<AdapterItem> adjustTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adjustTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem adapterItem = new AdapterItem(0L, this.getResources().getString(R.string.adjust_reason_0));
			adjustTypeAdapter.add(adapterItem);
			adapterItem = new AdapterItem(1L, this.getResources().getString(R.string.adjust_reason_1));
			adjustTypeAdapter.add(adapterItem);
			adapterItem = new AdapterItem(2L, this.getResources().getString(R.string.adjust_reason_2));
			adjustTypeAdapter.add(adapterItem);
			adapterItem = new AdapterItem(3L, this.getResources().getString(R.string.adjust_reason_3));
			adjustTypeAdapter.add(adapterItem);
			adjustTypeSpinner.setAdapter(adjustTypeAdapter);
		}
		// Works on a copy of currentProduct, so the cached list entry stays unchanged until a
		// result comes back; the stock adjustment is filled alongside for the adjust path.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ParcelableProduct newProd = new ParcelableProduct(currentProduct.convertToDto());
				ParcelableStockAdjustment stockAdjustment = new ParcelableStockAdjustment();
				stockAdjustment.setProductId(currentProduct.getProductId());
				stockAdjustment.setProductName(currentProduct.getName());
				stockAdjustment.setProductApiName(currentProduct.getApiName());
				// Cost and quantities fall back to 0 when the text does not parse, so an empty
				// quantity is caught by the qty > 0 check below.
				double cost = StringUtil.getDoubleValue(addInventoryCost.getText().toString(), 0);
				// The typed supplier name is copied whenever any supplier entry is selected,
				// including "none" with id 0, whether or not its row is visible.
				AdapterItem supplierSelected = (AdapterItem) supplierSpinner.getSelectedItem();
				if (supplierSelected != null) {
					newProd.setProductSupplierId(supplierSelected.getId());
					newProd.setProductSupplierName(supplierName.getText().toString());
				}
				newProd.setPurchaseRef(purchaseRef.getText().toString());
				newProd.setCost(cost);
				double qtyDbl = StringUtil.getDoubleValue(addInventoryAddQty.getText().toString(), 0);
				double newAdjustQty = StringUtil.getDoubleValue(addInventoryAddNewQty.getText().toString(), 0);
				ParcelableUnitOfMeasure selectedUnitOfMeasure = null;
				// With units, the entered quantity is converted to base units: 3 in a unit with
				// multiplier 12 becomes 36, recorded as fromUomQty 3 and fromQty 36. If no unit
				// matches the selection the quantity stays unconverted and no from fields are set.
				if (currentProduct.getUnitOfMeasureList() != null && currentProduct.getUnitOfMeasureList().size() > 0) {
					AdapterItem adjustReasonSelected = (AdapterItem) unitOfMeasureSpinner.getSelectedItem();
					if (adjustReasonSelected != null)
						for (ParcelableUnitOfMeasure uom : currentProduct.getUnitOfMeasureList()) {
							if (uom.getUnitOfMeasureId() == adjustReasonSelected.getId()) {
								selectedUnitOfMeasure = uom;
								stockAdjustment.setFromUomQty(qtyDbl);
								qtyDbl = qtyDbl * selectedUnitOfMeasure.getMultiplier();
								stockAdjustment.setFromUomId(selectedUnitOfMeasure.getUnitOfMeasureId());
								stockAdjustment.setFromMultiplier(selectedUnitOfMeasure.getMultiplier());
								stockAdjustment.setFromUomName(selectedUnitOfMeasure.getName());
								stockAdjustment.setFromQty(qtyDbl);
								break;
							}
						}
					// The new quantity is converted the same way through the second spinner, only
					// in adjust mode.
					if (adjustInventoryMode) {
						adjustReasonSelected = (AdapterItem) newUnitOfMeasureSpinner.getSelectedItem();
						if (adjustReasonSelected != null)
							for (ParcelableUnitOfMeasure uom : currentProduct.getUnitOfMeasureList()) {
								if (uom.getUnitOfMeasureId() == adjustReasonSelected.getId()) {
									selectedUnitOfMeasure = uom;
									stockAdjustment.setToUomQty(newAdjustQty);
									newAdjustQty = newAdjustQty * selectedUnitOfMeasure.getMultiplier();
									stockAdjustment.setToUomId(selectedUnitOfMeasure.getUnitOfMeasureId());
									stockAdjustment.setToMultiplier(selectedUnitOfMeasure.getMultiplier());
									stockAdjustment.setToUomName(selectedUnitOfMeasure.getName());
									stockAdjustment.setToQty(newAdjustQty);
									break;
								}
							}
					}
				} else {
					stockAdjustment.setFromQty(qtyDbl);
					stockAdjustment.setToQty(newAdjustQty);
				}
				String errorMessage = null;
				// Removal and adjustment may not exceed current stock: with 10 in stock, removing
				// 12 gives an error. A quantity of 0 or less gives the message for the current
				// mode.
				if (qtyDbl > 0) {
					newProd.setQty(qtyDbl);
					if (removeInventoryMode) {
						if (currentProduct.getQty() < qtyDbl) {
							errorMessage = getResources().getString(R.string.enter_less_than_quantity);
						}
					} else if (adjustInventoryMode) {
						if (currentProduct.getQty() < qtyDbl) {
							errorMessage = getResources().getString(R.string.enter_less_than_quantity);
						}
					}
				} else {
					if (removeInventoryMode) {
						errorMessage = getResources().getString(R.string.enter_quantity_to_remove);
					} else if (adjustInventoryMode) {
						errorMessage = getResources().getString(R.string.enter_quantity_to_adjust);
					} else
						errorMessage = getResources().getString(R.string.enter_quantity_to_add);
				}
				// In adjust mode a given new quantity may not exceed the converted old one: old 36
				// and new 40 fail, while new 0 skips this check. A later check replaces an earlier
				// message, so only the last error is shown.
				if (adjustInventoryMode && newAdjustQty > 0) {
					if (qtyDbl < newAdjustQty) {
						errorMessage = getResources().getString(R.string.enter_new_quantity_less_than_old);
					}
				}
				// The inventory type travels with the product so the request targets the current
				// inventory.
				newProd.setInventoryTypeId(inventoryType);
				if (errorMessage == null) {
					// Unloading removals and loading additions only go into the batch and return
					// to the search layout, then stop or scan next as after an auto-matched item;
					// every other case sends a request at once.
					if (removeInventoryMode) {
						if (unloadingMode) {
							ParcelableProductInventoryItem inventoryItem = new ParcelableProductInventoryItem();
							inventoryItem.setInventoryTypeId(2);
							inventoryItem.setProductId(currentProduct.getProductId());
							if (store != null)
								inventoryItem.setStoreId(store.getStoreId());
							inventoryItem.setQty(qtyDbl);
							inventoryItem.setRemove(true);
							addToLoadInventory(inventoryItem);
							searchProductLayout.setVisibility(View.VISIBLE);
							addInventoryLayout.setVisibility(View.GONE);
							advancedSearchProductLayout.setVisibility(View.GONE);
							searchText.setText("");
							if (cancelledScan) {
								confirmStopLoading();
							} else if (loadInventoryTypeScan != 2) {
								scan(QR_CODE_REQUESTCODE);
							} else {
								confirmStopLoading();
							}
						} else {

							removeProductInventory(newProd);
						}
					} else if (adjustInventoryMode) {
						stockAdjustment.setComment(adjustComment.getText().toString());
						AdapterItem adjustReasonSelected = (AdapterItem) adjustTypeSpinner.getSelectedItem();
						if (adjustReasonSelected != null)
							stockAdjustment.setStockReason((int) adjustReasonSelected.getId());
						adjustStock(stockAdjustment);
					} else if (loadingMode) {
						ParcelableProductInventoryItem inventoryItem = new ParcelableProductInventoryItem();
						inventoryItem.setInventoryTypeId(2);
						inventoryItem.setProductId(currentProduct.getProductId());
						if (store != null)
							inventoryItem.setStoreId(store.getStoreId());
						inventoryItem.setQty(qtyDbl);
						inventoryItem.setRemove(false);
						addToLoadInventory(inventoryItem);
						searchText.setText("");
						searchProductLayout.setVisibility(View.VISIBLE);
						addInventoryLayout.setVisibility(View.GONE);
						advancedSearchProductLayout.setVisibility(View.GONE);
						if (cancelledScan) {
							confirmStopLoading();
						} else if (loadInventoryTypeScan != 2) {
							scan(QR_CODE_REQUESTCODE);
						} else {
							confirmStopLoading();
						}
					} else {
						addProductInventory(newProd);
					}
				} else {
					Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addInventoryLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
				updateInventoryLayout.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * Handles both the menu list and the cancel button; a list tap passes the item position, while
	 * the cancel button passes the positive-button constant, which matches no branch. Positions 0
	 * to 3 are update inventory, add, remove and remove all.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public ShowMenuDialogButtonClickHandler() {
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			if (currentProduct != null) {
				if (clicked == 0) {
					removeInventoryMode = false;
					adjustInventoryMode = false;
					updateProductInventoryLayout();
				} else if (clicked == 1) {
					removeInventoryMode = false;
					adjustInventoryMode = false;
					updateAddInventoryLayout();
				} else if (clicked == 2) {
					removeInventoryMode = true;
					adjustInventoryMode = false;
					updateAddInventoryLayout();
				} else if (clicked == 3) {

					// Remove all works on a copy holding the full current quantity; in an
					// unloading session it is batched without leaving the list or scanning,
					// otherwise it is sent as a removal at once.
					ParcelableProduct removeProd = new ParcelableProduct(currentProduct.convertToDto());
					removeProd.setInventoryTypeId(inventoryType);
					if (store != null)
						removeProd.setStoreId(store.getStoreId());
					if (unloadingMode) {
						ParcelableProductInventoryItem inventoryItem = new ParcelableProductInventoryItem();
						inventoryItem.setInventoryTypeId(2);
						inventoryItem.setProductId(currentProduct.getProductId());
						if (store != null)
							inventoryItem.setStoreId(store.getStoreId());
						inventoryItem.setQty(removeProd.getQty());
						inventoryItem.setRemove(true);
						addToLoadInventory(inventoryItem);

					} else {
						removeProductInventory(removeProd);
						removeInventoryMode = false;
					}

				} else if (clicked == 3) {
					adjustInventoryMode = true;
					removeInventoryMode = false;
					updateAddInventoryLayout();
				} else if (clicked == 4) {
					adjustInventoryMode = false;
					removeInventoryMode = false;
					Intent intent = new Intent(ProductInventoryActivity.this, TransferStockActivity.class);
					intent.putExtra("product", currentProduct);
					ProductInventoryActivity.this.startActivityForResult(intent, TRANSFER_STOCK);
				}
			}
		}
	}

	/**
	 * The AdapterItem ids added here are not read; dispatch goes by position in
	 * ShowMenuDialogButtonClickHandler, so the order of the adds must match its branches.
	 */
	protected void showSalesItemMenuDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		AdapterItem statusAdapterItem = null;
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		statusAdapterItem = new AdapterItem(0, this.getResources().getString(R.string.update_inventory));
		adapter.add(statusAdapterItem);
		statusAdapterItem = new AdapterItem(0, this.getResources().getString(R.string.inventory_add));
		adapter.add(statusAdapterItem);

		statusAdapterItem = new AdapterItem(1, this.getResources().getString(R.string.inventory_remove));
		adapter.add(statusAdapterItem);
		statusAdapterItem = new AdapterItem(2, this.getResources().getString(R.string.inventory_remove_all));
		adapter.add(statusAdapterItem);

		builder.setAdapter(adapter, new ShowMenuDialogButtonClickHandler()).setPositiveButton(this.getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler())

		.create();
		builder.show();
	}

	/**
	 * Fills the supplier spinner with "none" (id 0), "new" (id -1) and any loaded suppliers;
	 * choosing "new" reveals the supplier name row and any other choice hides it.
	 */
	private void updateSupplier() {
		if (this.supplierSpinner != null) {
			this.supplierNameRow.setVisibility(View.GONE);
			ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem statusAdapterItem = null;
			statusAdapterItem = new AdapterItem(0, this.getResources().getString(R.string.product_supplier_none));
			statusTypeAdapter.add(statusAdapterItem);
			statusAdapterItem = new AdapterItem(-1, this.getResources().getString(R.string.product_supplier_new));
			statusTypeAdapter.add(statusAdapterItem);
			if (productSupplierList != null && productSupplierList.size() > 0) {
				for (ParcelableProductSupplier productSupplier : productSupplierList) {

					statusAdapterItem = new AdapterItem(productSupplier.getProductSupplierId(), productSupplier.getName());
					statusTypeAdapter.add(statusAdapterItem);
				}
			}
			this.supplierSpinner.setAdapter(statusTypeAdapter);
			Log.d("MobiDebug", "Supplier Spinner adding options");
			this.supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					AdapterItem selectedAdapterItem = (AdapterItem) statusTypeAdapter.getItem(position);
					if (selectedAdapterItem.getId() == -1) {
						ProductInventoryActivity.this.supplierNameRow.setVisibility(View.VISIBLE);
					} else {
						ProductInventoryActivity.this.supplierNameRow.setVisibility(View.GONE);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		} else {
			supplierNameRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts a form result from a device action; the QUERY_UPDATE_ACTION_ITEM branch of
	 * updateFields does nothing with the reply.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		queryRequestDTO.addAttribute("actionItem", actionItem);
		queryRequestDTO.addAttribute("actionItemResult", actionItemResult);

		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Submits the batch, if any, as a copy made through convertToDTO, then drops it so the next
	 * session starts a new batch; both modes end even when nothing was batched. The reply goes to
	 * the QUERY_LOAD_INVENTORY branch.
	 */
	public void updateLoadInventory() {
		if (loadInventory != null) {
			BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_LOAD_INVENTORY);
			queryRequestDTO.addAttribute("loadInventory", new ParcelableLoadInventory(loadInventory.convertToDTO()));
			baseAsyncTask.setShowProgressDialog(false);
			baseAsyncTask.execute(queryRequestDTO);
			loadInventory = null;
		}
		loadingMode = false;
		unloadingMode = false;
	}

	public void confirmStopLoading() {
		// At most one dialog shows at a time, and nothing shows while no item has been batched. In
		// that case both modes end at once.
		if (confirmDialog == null && loadInventory != null) {
			// The two dialogs differ only in their text; confirming submits the batch and
			// cancelling keeps the session and its batch. With a batch but neither mode set,
			// nothing happens.
			if (loadingMode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_stop_loading).setTitle(R.string.confirm_stop_loading_title);

				builder.setPositiveButton(R.string.stop_loading, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (loadInventory != null) {
							updateLoadInventory();
						}
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				});

				confirmDialog = builder.create();
				confirmDialog.show();
			} else if (unloadingMode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_stop_unloading).setTitle(R.string.confirm_stop_unloading_title);

				builder.setPositiveButton(R.string.stop_unloading, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (loadInventory != null) {
							updateLoadInventory();
						}
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				});

				confirmDialog = builder.create();
				confirmDialog.show();

			}
		} else if (confirmDialog == null) {
			// No batch: end the session straight away and rebuild the menu so the start entries
			// come back.
			updateLoadInventory();
			createActionMenu();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			// A form opened by a device action returned: its result is tagged with the batch id
			// from actionItemEntityRef and posted. updateLoadInventory cleared both modes before
			// the batch was sent, so the scans below run only if a new session has started since.
			if (resultCode == RESULT_OK && data.getExtras() != null) {

				ParcelableActionItem actionItem = (ParcelableActionItem) data.getExtras().getParcelable("actionItem");
				ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) data.getExtras().getParcelable("actionItemResult");
				actionItemResult.setActionItemResultString(actionItemEntityRef);
				updateActionItem(actionItem, actionItemResult);
				if (loadingMode) {
					scan(QR_CODE_REQUESTCODE);
				} else if (unloadingMode) {
					scan(QR_CODE_REQUESTCODE);
				}
			}
		} else if (requestCode == TRANSFER_STOCK) {

			// Returning from a transfer or a receival, whatever the result, repeats the last
			// search to show changed stock.
			getProductList(productSearch);
		} else if (requestCode == ADD_RECEIVAL) {
			getProductList(productSearch);
		} else if (requestCode == QR_CODE_REQUESTCODE) {
			// The scanned text is shown in the search box and sent as the description; in a
			// session, a single match is then handled automatically by updateFields.
			if (resultCode == RESULT_OK) {
				// handle scan result
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				searchText.setText(contents);
				productSearch = new ParcelableProductSearch();
				productSearch.setDesc(contents);
				getProductList(productSearch);
			} else {
				// Backing out of the scanner in a session asks to stop, or ends at once with an
				// empty batch, then marks the scan as cancelled so later steps ask to stop instead
				// of rescanning. Outside a session the full list is reloaded with an empty search.
				if (loadingMode || unloadingMode) {
					confirmStopLoading();
					cancelledScan = true;
				} else {
					productSearch = new ParcelableProductSearch();
					searchText.setText("");
					productSearch.setDesc("");
					getProductList(productSearch);
				}
			}

		} else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// The new product becomes currentProduct and the last search is repeated; nothing
				// happens when the extra is missing or null.
				if (resultCode == RESULT_OK && data.hasExtra("addProduct")) {
					ParcelableProduct product = (ParcelableProduct) data.getParcelableExtra("addProduct");
					if (product != null) {
						currentProduct = product;
						getProductList(productSearch);

					}
				}
			}
		} else if (requestCode == SCAN_QTY) {
			if (resultCode == RESULT_OK) {
				// handle scan result
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);
				// every successful scan counts one more item
				if (contents != null && contents.trim().length() > 0) {
					// A field showing 4 becomes 5; empty or unparsable text counts from 0, the
					// fallback passed here.
					int qty = StringUtil.getIntValue(productQtyView.getText().toString(), 0);
					qty += 1;
					productQtyView.setText("" + qty);

				}
			}
		} else if (requestCode == SCAN_WH_LOC) {
			if (resultCode == RESULT_OK) {
				// handle scan result
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug", "scan content " + contents);
				// A non-blank scan replaces the warehouse location text.
				if (contents != null && contents.trim().length() > 0) {

					whLocText.setText(contents);

				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Rebuilds the custom-property table from mobiField's sub-form, clearing formMap and fieldMap
	 * first so only that sub-form's forms and fields are registered before createForm draws
	 * filledForm. The table is emptied even when there is no sub-form.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();

			if (mobiField != null && mobiField.getSubForm() != null) {
				formMap.clear();
				fieldMap.clear();

				this.addFormAndFieldsToMap(this.mobiField.getSubForm());

				createForm(this.filledForm, customPropertiesTableLayout, "", this);
			}
		}
	}

	/**
	 * Unbinds drawables from the custom table and the root view, drops the drawable manager
	 * reference and requests a garbage collection, after the base class has run its own teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.customer_view_root));
		if (drawableManager != null) {
			drawableManager = null;
		}
		System.gc();
	}

	/**
	 * Refills the category spinner with "all" (id 0) plus each category; each selection refills
	 * the subcategory spinner for that category id. Does nothing before the advanced search layout
	 * assigns the spinner.
	 */
	private void updateCategory() {
		if (this.categorySpinner != null) {
			ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem statusAdapterItem = null;
			statusAdapterItem = new AdapterItem(0, this.getResources().getString(R.string.product_category_all));
			statusTypeAdapter.add(statusAdapterItem);
			if (productCategoryList != null && productCategoryList.size() > 0) {
				for (ParcelableProductCategory productCategory : productCategoryList) {

					statusAdapterItem = new AdapterItem(productCategory.getProductCategoryId(), productCategory.getName());
					statusTypeAdapter.add(statusAdapterItem);
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					AdapterItem selectedAdapterItem = (AdapterItem) statusTypeAdapter.getItem(position);
					updateSubCategory(selectedAdapterItem.getId());

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

	}

	/**
	 * The subcategory spinner always starts with "all" (id 0); category id 0 matches no category
	 * unless one has that id, so choosing "all" leaves only that entry.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> productSubCategoryList = getSubCategories(categoryId);
		if (this.subCategorySpinner != null) {
			ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem statusAdapterItem = null;
			statusAdapterItem = new AdapterItem(0, this.getResources().getString(R.string.product_sub_category_all));
			statusTypeAdapter.add(statusAdapterItem);
			if (productSubCategoryList != null && productSubCategoryList.size() > 0) {
				for (ParcelableProductSubCategory productSubCategory : productSubCategoryList) {

					statusAdapterItem = new AdapterItem(productSubCategory.getProductSubCategoryId(), productSubCategory.getName());
					statusTypeAdapter.add(statusAdapterItem);
				}
			}
			subCategorySpinner.setAdapter(statusTypeAdapter);
		}

	}

	/**
	 * Returns the subcategory list of the first category with that id, or null when none matches
	 * or the list is not loaded.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory productCategory : productCategoryList) {
				if (productCategory.getProductCategoryId() == categoryId)
					return productCategory.getSubCategoryList();
			}

		}
		return null;
	}

	/**
	 * Runs with error processing off and no progress dialog; the result branch stores the list
	 * only on a success status.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Runs silently like the category query; the result is cached in mobiRuleList for the
	 * device-action triggers.
	 */
	public void getDeviceActionMobiRuleList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_DEVICE_ACTION_MOBIRULE_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Adds a one-cell header row spanning the table width (weight 1), with margins of 2, 2, 10 and
	 * 2 pixels.
	 */
	private void addHeaderRow(String headerStr, TableLayout parentTable, Context context) {
		TableRow detailRow = new TableRow(context);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 10, 2);
		detailRow.setLayoutParams(lp);

		TextView headerTextView = new TextView(context);
		TableRow.LayoutParams tvlp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		headerTextView.setLayoutParams(tvlp);
		headerTextView.setText(headerStr);
		headerTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);

		detailRow.addView(headerTextView);

		parentTable.addView(detailRow);
	}

	/**
	 * Adds a row with a check box (weight 0.2) and a label (weight 0.8) and keeps the box in
	 * allSerialNmbersChecked; no listener is attached here.
	 */
	private void addSelectAllRow(String headerStr, TableLayout parentTable, Context context) {
		TableRow detailRow = new TableRow(context);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 10, 2);
		detailRow.setLayoutParams(lp);
		CheckBox select = new CheckBox(context);
		TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		select.setLayoutParams(lp2);
		detailRow.addView(select);
		this.allSerialNmbersChecked = select;

		TextView headerTextView = new TextView(context);
		TableRow.LayoutParams tvlp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		headerTextView.setLayoutParams(tvlp);
		headerTextView.setText(headerStr);

		detailRow.addView(headerTextView);

		parentTable.addView(detailRow);
	}

	/**
	 * Each row's box adds or removes its serial in selectedSerialNumbers; the set holds one entry
	 * per string, so two rows with the same serial share it and unchecking either removes it.
	 * Every box is also kept in serialNumberCheckBoxList.
	 */
	private void addSerialNumberCheckRow(final String headerStr, TableLayout parentTable, Context context) {
		TableRow detailRow = new TableRow(context);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 2, 10, 2);
		detailRow.setLayoutParams(lp);
		CheckBox select = new CheckBox(context);
		TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		select.setLayoutParams(lp2);

		detailRow.addView(select);
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(headerStr);
				} else if (selectedSerialNumbers.contains(headerStr)) {
					selectedSerialNumbers.remove(headerStr);
				}
			}
		});
		this.serialNumberCheckBoxList.add(select);
		TextView headerTextView = new TextView(context);
		TableRow.LayoutParams tvlp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		headerTextView.setLayoutParams(tvlp);
		headerTextView.setText(headerStr);

		detailRow.addView(headerTextView);

		parentTable.addView(detailRow);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("loadingMode", this.loadingMode);
		outState.putInt("inventoryType", inventoryType);
		outState.putBoolean("unloadingMode", this.unloadingMode);
		outState.putParcelable("loadInventory", loadInventory);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.loadingMode = savedInstanceState.getBoolean("loadingMode");
		this.unloadingMode = savedInstanceState.getBoolean("unloadingMode");
		inventoryType = savedInstanceState.getInt("inventoryType");
		loadInventory = savedInstanceState.getParcelable("loadInventory");
	}

	/**
	 * For each onloading rule, every action whose item is type 4 with a positive entity id opens
	 * FormEditActivity for that form, passing the first stored result if any. Several matching
	 * actions launch several forms, and actionItemEntityRef keeps the batch id for their results.
	 */
	public void triggerDeviceActionForLoading(ParcelableLoadInventory loadInventory) {
		if (this.mobiRuleList != null) {

			for (ParcelableMobiRule mobiRule : mobiRuleList) {
				if (mobiRule.getType() == MobiRuleTypeBO.DEVICE_USER_INVENTORY_ONLOADING.getId() && mobiRule.getActionList() != null) {
					for (ParcelableMobiRuleAction action : mobiRule.getActionList()) {
						if (action.getActionItem() != null) {
							ParcelableActionItem actionItem = action.getActionItem();
							// action item type 4 opens a form
							if (actionItem.getActionItemTypeId() == 4 && actionItem.getEntityId() > 0) {
								Intent intent = new Intent(this, FormEditActivity.class);
								intent.putExtra("formId", actionItem.getEntityId());
								intent.putExtra("actionItem", actionItem);
								if (actionItem.getActionResultList() != null && !actionItem.getActionResultList().isEmpty()) {
									intent.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
								}
								this.actionItemEntityRef = loadInventory.getDeviceLoadInventoryId();
								this.startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same as the loading trigger, for offloading rules; the QUERY_LOAD_INVENTORY branch picks
	 * between the two by the batch's load type.
	 */
	public void triggerDeviceActionForUnLoading(ParcelableLoadInventory loadInventory) {

		if (this.mobiRuleList != null) {

			for (ParcelableMobiRule mobiRule : mobiRuleList) {
				if (mobiRule.getType() == MobiRuleTypeBO.DEVICE_USER_INVENTORY_OFFLOADING.getId() && mobiRule.getActionList() != null) {
					for (ParcelableMobiRuleAction action : mobiRule.getActionList()) {
						if (action.getActionItem() != null) {
							ParcelableActionItem actionItem = action.getActionItem();
							// action item type 4 opens a form
							if (actionItem.getActionItemTypeId() == 4 && actionItem.getEntityId() > 0) {
								Intent intent = new Intent(this, FormEditActivity.class);
								intent.putExtra("formId", actionItem.getEntityId());
								intent.putExtra("actionItem", actionItem);

								if (actionItem.getActionResultList() != null && !actionItem.getActionResultList().isEmpty()) {
									intent.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
								}
								this.actionItemEntityRef = loadInventory.getDeviceLoadInventoryId();
								this.startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
							}
						}
					}
				}
			}
		}
	}

}
