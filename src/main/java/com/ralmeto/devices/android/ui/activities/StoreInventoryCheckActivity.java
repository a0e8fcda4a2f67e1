/*
 * Shows a store's products as editable rows so a user can enter counted stock and send the counts
 * back as an inventory update. On start it reads an optional store extra, asks for the category
 * list and runs a product search. Every request goes through BaseAsyncTask, and its reply comes
 * back to updateFields(BaseQueryResultsDTO), which acts on the query type: search replies replace
 * the products list and rebuild the rows, while add-product and inventory-update replies start a
 * fresh search. The products list and productEditQtyMap share row positions, so saving depends on
 * the order the last rebuild left behind.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StoreInventoryCheckActivity extends BaseActivity {
	private ParcelableCustomer customer;

	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	/**
	 * Container holding one inflated row per product plus divider lines; updateProductList empties
	 * and refills it.
	 */
	private LinearLayout listView = null;


	/**
	 * Set only from search replies and sorted in place by name when rows are built, so index i
	 * matches the i-th row on screen.
	 */
	List<ParcelableProduct> products = null;
	private ParcelableStore store;

	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * Keys are positions in the sorted products list; each rebuild overwrites keys 0 to n-1, and
	 * saveInventory reads the fields back by the same positions.
	 */
	private HashMap<Integer, EditText> productEditQtyMap =  new HashMap<Integer, EditText>();


	/**
	 * Both values go unchanged into every product search request; nothing in this class changes
	 * them.
	 */
	private int inventoryType = 4;
	private int productType = 1;
	/**
	 * Marks the add-product screen's result so onActivityResult can pick it out.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	private long storeId;
	/**
	 * Set to true by any edit in a quantity field and cleared at the start of saveInventory.
	 */
	private boolean needsToUpdate = false;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public void createUI() {
		layoutId = R.layout.store_inventory_check;
		title = getResources().getString(R.string.store_inventory_check_title);

		// The store must be read before updateFields runs, because the search started there takes
		// its store id from this field.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			if(extras.containsKey("store")) {
				store = (ParcelableStore)extras.getParcelable("store");
			}
		}

		// The layout has to be in place before updateFields looks up the spinners and list
		// container by id.
		setContentView(layoutId);

		// The category request and the product search run as separate async tasks, and nothing
		// here waits for one before the other.
		getProductCategoryList();
		updateFields();
		useNaturalOrientation = true;
	}

	private void getAdvancedProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO =
		        new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);

		// The store id is first set to the application's assigned store and then replaced by the
		// passed-in store when there is one.
		searchProduct.setInventoryType(inventoryType);

		searchProduct.setStoreId((((RalmeToAndroidApplication)getApplication())).getAssignedStoreId());
		if(store != null) {
			searchProduct.setStoreId(store.getStoreId());
		}
		searchProduct.setProductType(productType);
		reqDTO.addAttribute("searchProduct", searchProduct);
		baseAsyncTask.execute(reqDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		// Replies are told apart only by query type; each branch below handles one request this
		// activity sends.
		if(result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST) {
			queryResult = result;
			ListQueryResultsDTO products = (ListQueryResultsDTO) result;
			this.products = products.getList();

			// An empty or null list shows a toast but still goes through updateProductList, which
			// clears any old rows.
			if(this.products == null || this.products.size() == 0) {
				Toast.makeText(StoreInventoryCheckActivity.this,
						getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
			}

			updateProductList();
		} else if(result.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT) {
			// Re-fetching makes the newly added product appear as a row.
			refresh();
			Toast.makeText(StoreInventoryCheckActivity.this,
					getResources().getString(R.string.add_product_to_store_successfull), Toast.LENGTH_SHORT).show();
		} else if(result.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			// Categories are kept only on success; on failure the old list stays, which is null at
			// first, so getSubCategories then returns null.
			if(result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO productCatList = (ListQueryResultsDTO) result;
				productCategoryList = productCatList.getList();
			}
		} else if(result.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY) {
			// Refreshes on both success and failure; the rebuild resets every quantity field to
			// empty, so typed counts are cleared either way.
			refresh();
			if(result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(StoreInventoryCheckActivity.this,
						getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(StoreInventoryCheckActivity.this,
						getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other reply reruns the screen setup, which searches again only when no products
			// are loaded and rebuilds the footer and action menu.
			updateFields();
		}
	}

	private void refresh() {
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();

		// Asks for non-cached data; the search carries no category filter, only the store,
		// inventory type and product type added in getAdvancedProductList.
		searchProduct.setFromCache(false);
		getAdvancedProductList(searchProduct);
	}

	public void updateFields() {
		categorySpinner = (Spinner)findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner)findViewById(R.id.advanced_search_sub_category);

		listView = (LinearLayout)findViewById(R.id.product_list);

		// With no products yet this starts a search whose reply builds the rows; otherwise the
		// rows are rebuilt from the list already held.
		if(products == null || products.size() == 0) {
			getAdvancedProductList(new ParcelableProductSearch());
		} else {
			updateProductList();
		}

		// Cancel closes the screen without saving; Save sends the entered counts.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector",R.drawable.back_selector),
		        R.string.icon_text_cancel, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		footerItems[1] = new FooterItem(getDrawableId("save_selector",R.drawable.save_selector),
		        R.string.icon_text_save, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				saveInventory();
			}
		});
		createButtons();

		actionMenuItems = new ActionMenuItem[2];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh_selector",R.drawable.refresh_selector),
		        PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
            public void onClick(View v) {
	                refresh();
                }
		});

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("add_selector",R.drawable.add_selector),
		        PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add_product,
				new View.OnClickListener(){
			@Override
			public void onClick(View view) {
		        Intent i = new Intent(StoreInventoryCheckActivity.this, AddCatalogProductActivity.class);
		        // The chosen product comes back through onActivityResult under the "addProduct"
		        // extra.
		        i.putExtra("addToStoreFlag", true);
		        startActivityForResult(i, PRODUCT_REQUESTCODE);
			}
		});



		createActionMenu();
	}

	private void saveInventory() {
		needsToUpdate = false;
		ParcelableProductInventory productInventory = new ParcelableProductInventory();
		List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
		// Walks products by position and reads the field stored under the same key, which relies
		// on updateProductList having sorted the list before it filled the map.
		for(int i=0; products != null && i<products.size(); i++) {
			EditText editText = productEditQtyMap.get(i);
			String strQty = editText.getText().toString();

			// Only non-empty fields are sent: with three rows where only the second holds "5", one
			// product with qty 5 goes out and untouched rows are left out instead of being sent as
			// zero.
			if(strQty != null && strQty.length() > 0) {
				// 0 is passed to StringUtil as the fallback value.
				int qty = StringUtil.getIntValue(strQty, 0);
				ParcelableProduct product = (ParcelableProduct)products.get(i);
				// The quantity is written onto the object held in products, so the loaded list
				// carries the entered counts until the next search replaces it.
				product.setQty(qty);
				productList.add(product);
			}
		}

		productInventory.setProductList(productList);
		// The store id is attached only when a store was passed in.
		if(store != null) {
			productInventory.setStoreId(store.getStoreId());
		}
		updateProductInventory(productInventory);
	}

	private void updateProductInventory(ParcelableProductInventory  productInventory) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO =
		        new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY);
		reqDTO.addAttribute("productInventory", productInventory);
		baseAsyncTask.execute(reqDTO);
	}

	/**
	 * This will update the product list for each product on the screen...
	 * will be called when the user refreshes or searchs
	 */
	public void updateProductList() {

		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		listView.removeAllViews();
		if(products != null) {
			final LayoutInflater inflater = (LayoutInflater)getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE);

			// Sorts the shared list in place by name; a pair involving a null product compares as
			// equal.
			Collections.sort(products,
		              new Comparator<ParcelableProduct>(){
			          @Override
			          public int compare(ParcelableProduct o1,
			                  ParcelableProduct o2) {
				          if(o1 != null && o2 != null) {
					          return o1.getName().compareTo(o2.getName());
				          }
				          return 0;
			          }
			});
			for(int i=0; i<products.size(); i++) {
				final ParcelableProduct product = products.get(i);
				final View layout = inflater.inflate(R.layout.inventory_list_item,
						listView, false);

				final TextView productNameText = (TextView)layout.findViewById(R.id.product_name_text);
				TextView productExpInvText = (TextView)layout.findViewById(R.id.product_expinv_text);
				TextView productCurInvText = (TextView)layout.findViewById(R.id.product_curinv_text);
				EditText productActInvText = (EditText)layout.findViewById(R.id.product_actinv_text);
				// The watcher flags edits, and the number input type restricts the field to
				// digits.
				productActInvText.addTextChangedListener(new MyTextWatcher());
				productActInvText.setInputType(InputType.TYPE_CLASS_NUMBER);


				ParcelableProduct productObj = new ParcelableProduct(product.convertToDto());

				productNameText.setText(product.getName());

				// Expected shows the preferred stock and current shows the qty from the server,
				// while the actual-count field starts empty.
				productExpInvText.setText("" + product.getPreferredStock());
				productCurInvText.setText("" + product.getQty());

				productActInvText.setText("");

				// The key is the loop index, which lines up with the sorted order saveInventory
				// walks.
				productEditQtyMap.put(i, productActInvText);

				listView.addView(layout);
				// Dividers go only between rows: three products give two lines.
				if(i < products.size() - 1) {
					inflater.inflate(R.layout.line, listView);
				}
			}
			registerForContextMenu(listView);
		}
	}

	/**
	 * Scans the whole list and keeps the last match; returns null when there is no match or no
	 * list.
	 */
	public ParcelableProduct getProductByID(long id) {
		ParcelableProduct theProduct = null;
		if(products != null) {
			Iterator<ParcelableProduct> i = products.iterator();
			while(i.hasNext()) {
				ParcelableProduct tpc = (ParcelableProduct)i.next();
				if(tpc.getProductId() == id) {
					theProduct = tpc;
				}
			}
		}
		return theProduct;
	}

	private void updateSubCategory(long categoryId) {
		// Fills the subcategory spinner for one category, doing nothing when the spinner is
		// missing or the category has no subcategories.
		List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);

		if(subCategorySpinner != null && subCategoryList != null && subCategoryList.size() > 0) {
			// Each item is built from a subcategory's id and name; the ids are read back on
			// selection.
			ArrayAdapter<AdapterItem> adapter =
			        new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(subCategoryList != null && subCategoryList.size() > 0) {
				for(ParcelableProductSubCategory psc : subCategoryList) {
					adapter.add(new AdapterItem(psc.getProductSubCategoryId(),psc.getName()));
				}
			}
			subCategorySpinner.setAdapter(adapter);
			subCategorySpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// A selection searches by the ids currently selected in both spinners,
						// with empty description and sku.
						ParcelableProductSearch searchProduct = new ParcelableProductSearch();
						searchProduct.setDesc("");
						searchProduct.setSku("");
						searchProduct.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
						searchProduct.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
						getAdvancedProductList(searchProduct);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
			});
		}
	}

	/**
	 * Returns the subcategory list of the first category whose id matches, or null when categories
	 * are not loaded or none match.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		List<ParcelableProductSubCategory> subCategoryList = null;
		if(productCategoryList != null && productCategoryList.size() > 0) {
			for(ParcelableProductCategory pc : productCategoryList) {
				if(pc.getProductCategoryId() == categoryId) {
					subCategoryList = pc.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
	}

	public void getProductCategoryList() {
		BaseQueryRequestDTO reqDTO =
		        new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		// Error handling and the progress dialog are switched off for this request.
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(reqDTO);
	}

	protected void addProduct(final ParcelableProduct product) {
		BaseQueryRequestDTO reqDTO =
		        new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);

		reqDTO.addAttribute("product", product);

		// The store id (when known) and the add-to-store flag are set on the product before the
		// request runs.
		if(store != null) {
			product.setStoreId(store.getStoreId());
		}

		product.setAddToStore(true);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(reqDTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only handles the add-product screen's result when it finished with RESULT_OK and carries
		// the product extra.
		if (requestCode == PRODUCT_REQUESTCODE && resultCode == RESULT_OK &&
		        intent.hasExtra("addProduct")) {
			ParcelableProduct product =
			        (ParcelableProduct) intent.getParcelableExtra("addProduct");
			if(product != null) {
				addProduct(product);
			}
		}
	}

	/**
	 * Each quantity field gets its own instance; only afterTextChanged does anything, flagging
	 * that counts were edited.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			needsToUpdate = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

}
