/*
 * Shows the products stocked at a store as rows of names with checkboxes, and sends the checked
 * states back as an inventory update. createUI reads an optional store from the intent, starts an
 * asynchronous product search, and builds the footer and action menu. Each finished query comes
 * back through updateFields(BaseQueryResultsDTO), which dispatches on the query type. The products
 * list and productEditQtyMap are shared state: rows are drawn from products, the map ties each row
 * position to its checkbox, and the save button reads the map back in that same order to set each
 * product's inventory status.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;

public class StoreSkuCheckActivity extends BaseActivity {

	private ParcelableStore store;

	private LinearLayout listView = null;

	/**
	 * Holds the products from the last store product search. It is null until the first result
	 * arrives, and both the row drawing and the save button depend on it.
	 */
	List<ParcelableProduct> products = null;
	/**
	 * Filled by updateProductList and read by the save button. Keys are row positions, and a
	 * redraw overwrites them by position. The save loop only reads positions below
	 * products.size(), so keys left over from a longer earlier list are never read.
	 */
	private HashMap<Integer, CheckBox> productEditQtyMap = new HashMap<Integer, CheckBox>();

	// store inventory
	private int inventoryType = 4;
	/**
	 * Sent as the product type with every product search.
	 */
	private int productType = 1;

	private ParcelableCustomer customer;
	/**
	 * Set from a successful category list result and searched by getSubCategories. It stays null
	 * until getProductCategoryList has been answered.
	 */
	private List<ParcelableProductCategory> productCategoryList;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Takes the store from the "store" extra when present, starts the product search and then
	 * builds the screen. On a fresh instance, products is still null when updateFields() runs
	 * here, so the rows are drawn later, when the search result reaches
	 * updateFields(BaseQueryResultsDTO).
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.store_sku_check;
		title = getResources().getString(R.string.store_sku_check_title);

		// get store from intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("store")) {
				store = (ParcelableStore) extras
					.getParcelable("store");
			}
		}

		setContentView(layoutId);

		getAdvancedProductList(new ParcelableProductSearch());
		updateFields();

		useNaturalOrientation = true;
	}

	/**
	 * Fills in the search filters and runs a store product list query on a BaseAsyncTask. The
	 * result arrives through updateFields(BaseQueryResultsDTO). The passed search object is
	 * modified in place.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct) {
		BaseAsyncTask processingTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
			QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		searchProduct.setInventoryType(inventoryType);
		// The store id defaults to the application's assigned store. The check below replaces it
		// when a store came in through the intent, so an explicit store wins.
		searchProduct
			.setStoreId(((RalmeToAndroidApplication) getApplication())
				.getAssignedStoreId());
		if (store != null) {
			searchProduct.setStoreId(store.getStoreId());
		}
		searchProduct.setProductType(productType);
		requestDto.addAttribute("searchProduct",
			searchProduct);
		processingTask.execute(requestDto);
	}

	/**
	 * Handles four cases. Product list results replace products and redraw the rows, with a toast
	 * when the list is null or empty. Category list results are kept only on success. Inventory
	 * update results only show a success or failure toast. Any other query type rebuilds the
	 * screen through updateFields().
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST) {
			queryResult = queryResults;

			products = ((ListQueryResultsDTO<ParcelableProduct>) queryResults)
				.getList();

			if (products == null || products.size() == 0) {
				Toast.makeText(
					this,
					getResources().getString(R.string.no_products_found),
					Toast.LENGTH_SHORT).show();
			}
			// Called even for an empty list, so rows from an earlier search are cleared.
			updateProductList();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				productCategoryList = ((ListQueryResultsDTO<ParcelableProductCategory>) queryResults)
					.getList();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY) {
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(
					this,
					getResources().getString(
						R.string.store_inventory_updated),
					Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
					this,
					getResources()
						.getString(R.string.store_inventory_update_failed),
					Toast.LENGTH_SHORT).show();
			}
		} else {
			updateFields();
		}
	}

	/**
	 * Looks up the row container and then builds two footer buttons (cancel and save) and two
	 * action menu items (refresh, and a link to StoreInventoryCheckActivity). updateProductList
	 * dereferences listView, so this lookup has to happen before any product result is drawn.
	 */
	public void updateFields() {
		listView = (LinearLayout) findViewById(R.id.product_list);
		if (products != null && products.size() != 0) {
			updateProductList();
		}

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector",
			R.drawable.back_selector), R.string.icon_text_cancel,
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StoreSkuCheckActivity.this.finish();
				}

			});
		footerItems[1] = new FooterItem(getDrawableId("save_selector",
			R.drawable.save_selector), R.string.icon_text_save,
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing can be saved before the first search result has arrived.
					if (products == null) {
						return;
					}
					ParcelableProductInventory inventory = new ParcelableProductInventory();
					List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
					// Pairs each product with the checkbox stored under the same index, and leaves
					// out products that have no checkbox. Example: three rows with only the first
					// checked give statuses 2, 1, 1, and all three products are sent.
					for (int i = 0; i < products.size(); i++) {
						ParcelableProduct product = products.get(i);
						CheckBox sku = productEditQtyMap.get(i);
						if (sku != null) {
							if (sku.isChecked()) {
								product
									.setInventoryStatus(2);
							} else {
								product
									.setInventoryStatus(1);
							}
							productList.add(product);
						}
					}
					inventory.setProductList(productList);
					// Marks the update as a SKU check. When no store was passed in, the store id
					// on the inventory is left unset.
					inventory.setSkuCheck(true);
					if (store != null) {
						inventory.setStoreId(store.getStoreId());
					}

					updateProductInventory(inventory);
				}

			});

		createButtons();

		actionMenuItems = new ActionMenuItem[2];

		actionMenuItems[0] = new ActionMenuItem(
			getDrawableId("refresh_selector", R.drawable.refresh_selector),
			PrivateLabelConstantsBO.REFRESH.getName(),
			R.string.icon_text_refresh, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refresh turns off the cache flag and goes through the same search path,
					// which fills in the store, inventory type and product type again.
					ParcelableProductSearch searchProduct = new ParcelableProductSearch();
					searchProduct.setFromCache(false);
					getAdvancedProductList(searchProduct);
				}
			});

		actionMenuItems[1] = new ActionMenuItem(
			getDrawableId("edit_selector", R.drawable.edit_selector),
			PrivateLabelConstantsBO.EDIT.getName(),
			R.string.icon_text_updateInventory, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreSkuCheckActivity.this,
						StoreInventoryCheckActivity.class);
					startActivity(intent);
				}
			});

		createActionMenu();
	}

	/**
	 * Sends the inventory under the "productInventory" attribute. The outcome is reported by the
	 * toasts in updateFields(BaseQueryResultsDTO).
	 */
	private void updateProductInventory(ParcelableProductInventory inventory) {
		BaseAsyncTask processingTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
			QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY);
		requestDto.addAttribute(
			"productInventory", inventory);
		processingTask.execute(requestDto);

	}

	/**
	 * Clears the container and inflates one row per product, sets its name, and records its
	 * checkbox under the row index. A separator is added between rows but not after the last one.
	 * For example, three products give row, line, row, line, row. listView must already be set.
	 */
	public void updateProductList() {
		listView.removeAllViews();

		if (products != null) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for (int i = 0; i < products.size(); i++) {
				ParcelableProduct product = products.get(i);
				View v = mInflater.inflate(R.layout.inventory_check_item,
					listView, false);

				TextView productNameText = (TextView) v
					.findViewById(R.id.product_name_text);
				CheckBox productSKUCheck = (CheckBox) v
					.findViewById(R.id.product_sku_check);

				@SuppressWarnings("unused")
				ParcelableProduct parcelableProduct = new ParcelableProduct(
					product.convertToDto());

				productNameText.setText(product.getName());

				productEditQtyMap.put(i, productSKUCheck);
				listView.addView(v);

				if (i < products.size() - 1) {
					// The two-argument inflate attaches the separator straight to listView, so no
					// addView call is needed.
					mInflater.inflate(R.layout.line, listView);
				}
			}

			registerForContextMenu(listView);
		}
	}

	/**
	 * Scans every product without stopping early, so it returns the last product with a matching
	 * id. It returns null when nothing matches or products is null.
	 */
	public ParcelableProduct getProductByID(long id) {
		ParcelableProduct selectedProduct = null;
		if (products != null) {
			for (ParcelableProduct p : products) {
				if (p.getProductId() == id) {
					selectedProduct = p;
				}
			}
		}
		return selectedProduct;
	}

	/**
	 * Returns the sub-category list of the first category with the given id. It returns null when
	 * no category matches or no category list has been loaded.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(
		long parentCategoryID) {
		List<ParcelableProductSubCategory> subCategories = null;
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory category : productCategoryList) {
				if (category.getProductCategoryId() == parentCategoryID) {
					subCategories = category.getSubCategoryList();
					break;
				}
			}
		}
		return subCategories;
	}

	/**
	 * The result is stored in productCategoryList by updateFields(BaseQueryResultsDTO), and only
	 * when the query succeeded.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
			QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask processingTask = new BaseAsyncTask(this);
		// Don't process errors here
		processingTask.setProcessError(false);
		// Don't show a wait dialog
		processingTask.setShowProgressDialog(false);
		processingTask.execute(requestDto);
	}

}
