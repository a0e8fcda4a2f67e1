/*
 * Lists the invoice items of a purchase request passed in the launching intent, one row per item
 * with a numeric field for the fulfilled quantity, and turns the entered quantities into a load
 * event sent through a background query task. createUI reads the "purchaseRequest" and "warehouse"
 * parcelables and keeps the item list. updateProductList builds the rows and records each field in
 * productEditQtyMap by invoice item id, and saveFulfillment later reads that map. A shared text
 * watcher sets needsToUpdate on every edit, and saveFulfillment clears it. The back key finishes
 * with an OK result carrying "BACKTO_RESULT".
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventorySourceType;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that lists the invoice items of a purchase request and lets the
 * user enter the fulfilled quantity for each of them.
 */
public class FulfillInventoryActivity extends BaseActivity{

	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int QR_CODE_REQUESTCODE = 2131;

	private LinearLayout listView = null;
	List<ParcelableProduct> products = null;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private ParcelablePurchaseRequest purchaseRequest;
	private ParcelableWarehouse warehouse;

	/**
	 * Maps invoice item id to the quantity field of its row; updateProductList puts entries,
	 * saveFulfillment reads them, and removeAllViews does not clear it, so a rebuild replaces
	 * entries only for ids that appear again.
	 */
	private HashMap<Long, EditText> productEditQtyMap = new HashMap<Long, EditText>();
	private List<ParcelableProductCategory> productCategoryList;

	/**
	 * Copied into every product search by getAdvancedProductList, together with productType below.
	 */
	private int inventoryType = 1;

	private int productType = 1;
	private ParcelableCustomer customer;
	/**
	 * Set by any edit in a quantity field and reset at the start of saveFulfillment.
	 */
	private boolean needsToUpdate = false;
	private List<ParcelableInvoiceItem> invoiceItemList;

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void createUI() {

		layoutId = R.layout.add_stock_audit;
		title = this.getResources().getString(R.string.stock_audit_title);

		// Extras are read before setContentView, so purchaseRequest and warehouse stay null when
		// the intent carries no extras or lacks those keys.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("purchaseRequest")) {
				this.purchaseRequest = extras.getParcelable("purchaseRequest");
			}
			if (extras.containsKey("warehouse")) {
				this.warehouse = extras.getParcelable("warehouse");
			}
		}

		this.setContentView(layoutId);

		// With a purchase request only the item list is kept here; without one,
		// updateFields(false) looks up the list view and builds the action menu.
		if (purchaseRequest != null) {
			invoiceItemList = purchaseRequest.getInvoiceItemList();
		}
		else {
			updateFields(false);
		}

	    useNaturalOrientation = true;
	}


	/**
	 * Fills in the inventory type, the product type and, when a warehouse was passed, its id, then
	 * runs the search as a QUERY_SEARCH_PRODUCT_LIST query on a new BaseAsyncTask with the search
	 * under the "searchProduct" key.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct) {

		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		
		searchProduct.setInventoryType(inventoryType);
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if(warehouse != null){
			searchProduct.setWarehouseId(warehouse.getWarehouseId());
		}
		searchProduct.setProductType(productType);

		query.addAttribute("searchProduct", searchProduct);
		task.execute(new BaseQueryRequestDTO[] {query});
	}
	
	/**
	 * Only QUERY_SEND_FULFILLMENT_EVENT results are stored, and the cast requires such a result to
	 * be an ObjectQueryResultsDTO, otherwise it throws ClassCastException; any other query type
	 * falls through to updateFields(false).
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_FULFILLMENT_EVENT) {
			
			this.queryResult = queryResult;
			ObjectQueryResultsDTO rs = (ObjectQueryResultsDTO)queryResult;
			if (rs.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
			}
			else {

			}
		}
		else {
			updateFields(false);
		}
	}

	private void refresh() {
		
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		// Asks the search not to be answered from the cache.
		productSearch.setFromCache(false);
		getAdvancedProductList(productSearch);

	}

	/**
	 * The productAdded flag is not read; each call looks up the list view again and rebuilds the
	 * action menu.
	 */
	public void updateFields(boolean productAdded) {
		
		listView = (LinearLayout) findViewById(R.id.product_list);

		createActionMenu();

	}

	public void createActionMenu() {

		// Three empty slots are allocated before the base class builds the menu, and none is
		// filled here.
		this.actionMenuItems = new ActionMenuItem[3];

		
		super.createActionMenu();
	}

	private void saveFulfillment() {

		needsToUpdate = false;

		// Lookup of invoice items by id; with duplicate ids the last item in the list wins.
		Map<Long, ParcelableInvoiceItem> invoiceItemMap = new HashMap<Long, ParcelableInvoiceItem>();
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
				invoiceItemMap.put(invoiceItem.getInvoiceItemId(), invoiceItem);
			}
		}

		ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();

		loadEvent.setLoadEventTypeId(7);

		for (Long invoiceItemId : productEditQtyMap.keySet()) {

			EditText qtyEditText = productEditQtyMap.get(invoiceItemId);
			String inpQty = qtyEditText.getText().toString();
			// Empty or unparsable text falls back to 0.0, so such rows are skipped by the check
			// below; for example "" gives 0.0 and is skipped, while "3" gives 3.0 and becomes an
			// item.
			double quantity = StringUtil.getDoubleValue(qtyEditText.getText().toString(), 0.0);

			if (quantity > 0.0) {

				ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();

				ParcelableInvoiceItem invoiceItem = invoiceItemMap.get(invoiceItemId);
				loadEventItem.setInvoiceItemId(invoiceItemId);
				loadEventItem.setQty(quantity);
				
				if (warehouse != null) {
					loadEventItem.setInventorySourceId(InvoiceItemInventorySourceType.WAREHOUSE.getId());
					loadEventItem.setInventorySourceId(warehouse.getWarehouseId());
				}

				// Every item that is included is marked with the FULFILLED status.
				loadEventItem.setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
				loadEvent.addLoadEventItem(loadEventItem);
			}
		}

		// The event is sent even when no row had a positive quantity, in which case it carries no
		// items.
		updateFulfillment(loadEvent);

	}
	
	private void updateFulfillment(ParcelableLoadEvent loadEvent) {

		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = null ;
		// The event goes out as a QUERY_SEND_DELIVERY_EVENT query under the "loadEvent" key.
		query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);
		query.addAttribute("loadEvent", loadEvent);
		task.execute(new BaseQueryRequestDTO[] {query});
	}

	
	public void updateProductList() {

		// Needs listView to be set by updateFields first; otherwise this throws
		// NullPointerException.
		listView.removeAllViews();

		if (invoiceItemList != null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");

			// Built from the same list that is iterated below, so each item finds its own entry,
			// or for a duplicate id the last item with that id, and its quantity pre-fills the
			// field.
			Map<Long, ParcelableInvoiceItem> invoiceItemMap = new HashMap<Long, ParcelableInvoiceItem>();
			if (invoiceItemList != null) {
				for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
					invoiceItemMap.put(invoiceItem.getInvoiceItemId(), invoiceItem);
				}
			}

			for (int ii = 0; ii < invoiceItemList.size(); ii++) {

				ParcelableInvoiceItem invoiceItem = invoiceItemList.get(ii);

				View productRow = inflater.inflate(R.layout.inventory_fulfill_item, listView, false);

				TextView productName = (TextView) productRow.findViewById(R.id.product_name_text);

				TextView productCurInv = (TextView) productRow.findViewById(R.id.product_curinv_text);
				EditText productActInv = (EditText) productRow.findViewById(R.id.product_actinv_text);

				// Each field gets its own watcher instance, but all of them set the same
				// needsToUpdate flag.
				productActInv.addTextChangedListener(new MyTextWatcher());
				productActInv.setInputType(InputType.TYPE_CLASS_NUMBER);

				SpannableString content = new SpannableString(invoiceItem.getName());
				// The underline spans the whole name, from 0 to its length.
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				productName.setText(content);
				productName.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
					}
				});

				productCurInv.setText(invoiceItem.getQuantity() + "");

				ParcelableInvoiceItem actInvoiceItem = null;

				if (invoiceItemMap.containsKey(invoiceItem.getInvoiceItemId())) {
					actInvoiceItem = invoiceItemMap.get(invoiceItem.getInvoiceItemId());
				}

				if (actInvoiceItem != null) {
					productActInv.setText(actInvoiceItem.getQuantity() + "");
				}
				else {
					productActInv.setText("");
				}

				productEditQtyMap.put(invoiceItem.getInvoiceItemId(), productActInv);
				listView.addView(productRow);

				// A separator is inflated straight into the list between rows but not after the
				// last one, so three items give two lines.
				if (ii < invoiceItemList.size() - 1) {
					inflater.inflate(R.layout.line, listView);
				}
			}

			registerForContextMenu(listView);
		}
	}


	/**
	 * Linear scan that keeps the last match; returns null when products is null or no id matches.
	 */
	public ParcelableProduct getProductByID(long product_id) {

		ParcelableProduct product = null;

		if (products != null) {
			for (ParcelableProduct tmpProduct : products) {
				if (tmpProduct.getProductId() == product_id) {
					product = tmpProduct;
				}
			}
		}
		return product;
	}

	private class MyTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

			needsToUpdate = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			
			  switch (keyCode)
			  {
			  // Sets an OK result with "BACKTO_RESULT" before finishing; super.onKeyDown is still
			  // called after the switch.
			  case KeyEvent.KEYCODE_BACK:
			  {  
				  Intent data = new Intent();
				  data.putExtra("BACKTO_RESULT", true);
				  setResult(Activity.RESULT_OK, data);
				  finish();
				  break;
			  }
			  case KeyEvent.KEYCODE_VOLUME_DOWN:
				  break;
			  case KeyEvent.KEYCODE_VOLUME_UP:
				  break;
			  case KeyEvent.KEYCODE_HOME:
				  break;
			  
			  }
		}
		return super.onKeyDown(keyCode, event);
	}

}
