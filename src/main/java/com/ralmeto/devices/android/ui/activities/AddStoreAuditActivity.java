/*
 * Lets a user record a store audit as a price and an out-of-stock flag per product, and send it to
 * the server. createUI reads the launch extras, reuses or builds the ParcelableStoreAudit, and
 * calls updateFields(boolean) to wire the views and start a product search. Async query results
 * come back through updateFields(BaseQueryResultsDTO), which branches on the query type. Each
 * product row's price field and checkbox are kept in maps keyed by product id. saveStoreAudit
 * reads those maps back into audit items. When the action item carries an entity id, a form screen
 * must return a filledFormId before the audit is sent.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.util.DecimalInputFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStoreAuditActivity extends BaseActivity
{

	/**
	 * Audit being edited: passed in as the "storeAudit" extra or created in createUI, and replaced
	 * by the server's copy after a successful save.
	 */
	private ParcelableStoreAudit storeAudit;
	private ParcelableActionItem actionItem;
	private ParcelableCustomer customer;
	private ParcelableActionItemResult actionItemResult;
	private ParcelableStore store;
	/**
	 * Request codes that onActivityResult uses to tell apart results from the scan, the form
	 * screen and the product screen.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int LOAD_EVENT_MOBIFORM = 1960;
	private static final int PRODUCT_REQUESTCODE = 1959;
	/**
	 * A plain LinearLayout: updateProductList inflates and adds one row view per product instead
	 * of using an adapter.
	 */
	private LinearLayout listView = null;
	/**
	 * Latest product search result. It stays null until the first QUERY_SEARCH_PRODUCT_LIST result
	 * arrives, and updateProductList sorts it in place.
	 */
	List<ParcelableProduct> products = null;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private EditText searchText;
	private ImageView searchImage;
	private ImageView saveImage;
	private ImageView scanImage;
	private LinearLayout searchStoreProductLayout;
	private List<ParcelableProductCategory> productCategoryList;

	/**
	 * Product id to price field of its row. updateProductList only adds or overwrites entries and
	 * never removes them, so rows from an earlier search stay here and saveStoreAudit still reads
	 * them.
	 */
	private HashMap<Long, EditText> productEditPriceMap = new HashMap<Long, EditText>();
	private HashMap<Long, CheckBox> productOutOfStockMap = new HashMap<Long, CheckBox>();

	/**
	 * Both types are copied into every product search built by getAdvancedProductList.
	 */
	private int inventoryType = 1;
	private int productType = 1;
	/**
	 * Set by MyTextWatcher on any price change and cleared when a save starts.
	 */
	private boolean needsToUpdate = false;
	/**
	 * Taken from the launching action item result, only when its entity id is positive.
	 */
	private long storeAuditId = 0;
	/**
	 * When positive, it narrows every product search to this category.
	 */
	private long productCategoryId = 0;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI()
	{
		// layoutId and title are set before setContentView below.
		this.layoutId = R.layout.add_store_audit;
		title = getResources().getString(R.string.store_audit_title);

		// Store id comes from the "store" extra first, then from the customer. Example: no store
		// extra, customer storeId 0 and customerId 42 gives storeId 42.
		long storeId = 0;

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey("storeAudit"))
			{
				storeAudit = (ParcelableStoreAudit) extras.getParcelable("storeAudit");
				if (storeAudit != null)
				{
					// A "productCategoryId" extra is read after this one, so it overrides the
					// audit's category.
					productCategoryId = storeAudit.getProductCategoryId();
				}
			}
			if (extras.containsKey("store"))
			{
				store = (ParcelableStore) extras.getParcelable("store");
				if (store != null)
				{
					storeId = store.getStoreId();
				}
			}
			if (extras.containsKey("customer"))
			{
				customer = (ParcelableCustomer) extras.getParcelable("customer");
				// The store extra is checked before the customer extra, so a passed store keeps
				// priority over the customer's ids.
				if (store == null)
				{
					if (customer.getStoreId() > 0)
						storeId = customer.getStoreId();
					else
						storeId = customer.getCustomerId();
				}
			}
			if (extras.containsKey("productCategoryId"))
			{
				productCategoryId = extras.getLong("productCategoryId");
			}

			if (extras.containsKey("actionItem"))
			{
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
			}
			if (extras.containsKey("actionItemResult"))
			{
				actionItemResult = (ParcelableActionItemResult) extras
						.getParcelable("actionItemResult");

				if (actionItemResult.getEntityId() > 0)
					storeAuditId = actionItemResult.getEntityId();
			}
		}

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		// A fresh audit is stamped with the logged-in user, the current time and the ids resolved
		// above. A passed-in audit is left untouched.
		if (storeAudit == null)
		{
			storeAudit = new ParcelableStoreAudit();

			storeAudit.setAuditedBy(app.getLoggedInUserId());
			storeAudit.setAuditedByName(app.getUserName());
			storeAudit.setAuditedDate(System.currentTimeMillis());
			storeAudit.setProductCategoryId(productCategoryId);
			storeAudit.setStoreId(storeId);
			if(store != null)
			{
				storeAudit.setStoreName(store.getName());
			}
			if(customer != null)
			{
				storeAudit.setCustomerId(customer.getCustomerId());
			}

			if (actionItem != null && actionItem.getTypeActionItemId() > 0)
			{
				storeAudit.setWorkOrderId(actionItem.getTypeActionItemId());
			}
		}

		setContentView(layoutId);

		// Either branch runs the same view wiring; an audit that already has items shows them
		// prefilled in the rows.
		if (storeAudit != null && storeAudit.getAuditItemList() != null && storeAudit.getAuditItemList().size() > 0)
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
	 * Fills in the search filters and runs the query on a BaseAsyncTask. The
	 * QUERY_SEARCH_PRODUCT_LIST branch of updateFields(BaseQueryResultsDTO) handles the result.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct)
	{
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		searchProduct.setInventoryType(inventoryType);

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		searchProduct.setProductType(productType);

		// A positive productCategoryId replaces any category already set on the search, including
		// one chosen in the category spinner.
		if(productCategoryId > 0)
		{
			searchProduct.setCategoryId(productCategoryId);
		}
		
		request.addAttribute("searchProduct", searchProduct);

		task.execute(new BaseQueryRequestDTO[] { request });
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results)
	{
		// Dispatches on the query type of the result; types not listed fall to the last branch.
		if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST)
		{
			queryResult = results;
			products = ((ListQueryResultsDTO) results).getList();
			// An empty result still reaches updateProductList, so the old rows are cleared.
			if (products == null || products.size() == 0)
			{
				Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
			}
			updateProductList();
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_SAVE_STORE_AUDIT
				|| results.getQueryType() == QueryTypeEnum.QUERY_STORE_AUDIT_UPDATE_INVENTORY)
		{
			queryResult = results;
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				// The server copy replaces the local audit, so a new audit's id is known below.
				storeAudit = (ParcelableStoreAudit) ((ObjectQueryResultsDTO) results).getObj();
				Toast.makeText(this, getResources().getText(R.string.store_audit_saved_successfully), Toast.LENGTH_SHORT)
						.show();
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				// The action item is updated only when this screen was opened from one and the
				// server returned a positive audit id.
				if (actionItem != null && storeAudit != null && storeAudit.getStoreAuditId() > 0)
				{
					// status 3 marks the action item as completed
					actionItem.setActionItemStatusId(3);
					returnIntent.putExtra("actionItem", actionItem);

					// An existing result is reused, so only its entity fields change. A new one
					// copies the action item's identifiers.
					if (actionItemResult == null)
					{
						actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
					}
					actionItemResult.setEntityId(storeAudit.getStoreAuditId());
					actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());

					actionItem.setActionItemStatusId(3);
					returnIntent.putExtra("actionItemResult", actionItemResult);
				}
				// The screen only finishes on success; on failure it stays open with the entered
				// values so the save can be retried.
				finish();
			}
			else
			{
				Toast.makeText(this, getResources().getText(R.string.store_audit_save_failed), Toast.LENGTH_SHORT)
						.show();
			}
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST)
		{
			// The category list is only stored here; updateSubCategory and getSubCategories read
			// it later.
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				productCategoryList = ((ListQueryResultsDTO) results).getList();
			}
		}
		else if (results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY)
		{
			// The product list is refetched from the server whatever the status, so stock shown
			// matches the server.
			refresh();
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
			{
				Toast.makeText(this, getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT)
						.show();

			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT)
						.show();

			}
		}
		else
		{
			// Any other type, such as QUERY_ADD_PRODUCT, rewires the screen. With products already
			// loaded, this rebuilds the rows rather than searching again.
			updateFields(false);
		}
	}

	/**
	 * Searches again with caching off and no description, so only the type and category filters
	 * apply.
	 */
	private void refresh()
	{
		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		searchProduct.setFromCache(false);
		getAdvancedProductList(searchProduct);
	}

	/**
	 * Looks up the views, then either requests products or redraws the existing ones, and attaches
	 * the click handlers. The passive flag does not change the steps.
	 */
	public void updateFields(boolean passive)
	{
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		listView = (LinearLayout) findViewById(R.id.product_list);
		searchText = (EditText) findViewById(R.id.search_stock_audit_string);
		searchImage = (ImageView) findViewById(R.id.search_stock_audit);
		saveImage = (ImageView) findViewById(R.id.save_stock_audit);
		scanImage = (ImageView) findViewById(R.id.scan_stock_audit);
		searchStoreProductLayout = (LinearLayout) findViewById(R.id.search_store_audit_layout);
		// Hidden on every call, including the ones made from query results.
		searchStoreProductLayout.setVisibility(View.GONE);
		// Only queries when nothing is loaded; otherwise it redraws the rows from the current
		// list.
		if (products == null || products.size() == 0)
		{
			getAdvancedProductList(new ParcelableProductSearch());
		}
		else
		{
			updateProductList();
		}

		if (searchImage != null)
		{
			searchImage.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					ParcelableProductSearch productSearch = new ParcelableProductSearch();
					productSearch.setDesc(searchText.getText().toString());
					getAdvancedProductList(productSearch);
				}
			});
		}

		if (saveImage != null)
		{
			saveImage.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					saveStoreAudit();
				}
			});
		}

		// The scan result comes back to onActivityResult under QR_CODE_REQUESTCODE and is used as
		// a search description.
		scanImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				scan(QR_CODE_REQUESTCODE);
			}
		});
		createButtons();
	}

	/**
	 * Merges the on-screen row values into the audit's item list, then hands off to
	 * updateStoreAudit.
	 */
	private void saveStoreAudit()
	{
		needsToUpdate = false;
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		// Existing items are indexed by product id, so edited rows update their item instead of
		// adding a duplicate.
		Map<Long, ParcelableStockAuditItem> auditMap = new HashMap<Long, ParcelableStockAuditItem>();
		List<ParcelableStockAuditItem> list = storeAudit.getAuditItemList();
		
		if (list != null)
		{
			for (ParcelableStockAuditItem item : list)
			{
				auditMap.put(item.getProductId(), item);
			}
		}

		Map<Long, ParcelableProduct> productMap = new HashMap<Long, ParcelableProduct>();
		if (products != null)
		{
			for (ParcelableProduct prod : products)
			{
				productMap.put(prod.getProductId(), prod);
			}
		}

		for (Long key : productEditPriceMap.keySet())
		{
			EditText editView = productEditPriceMap.get(key);
			String priceStr = editView.getText().toString();
			
			// Rows with a blank price create no item in this loop; an existing item keeps its old
			// price.
			if (priceStr != null && priceStr.trim().length() > 0)
			{
				ParcelableStockAuditItem auditItem = null;

				if (auditMap.containsKey(key))
				{
					auditItem = auditMap.get(key);
				}

				// A new item is appended to the audit and registered in auditMap, so the
				// out-of-stock loop below finds it.
				if (auditItem == null)
				{
					auditItem = new ParcelableStockAuditItem();
					storeAudit.addStoreAuditItem(auditItem);
				}

				ParcelableProduct product = null;
				if (productMap.containsKey(key))
				{
					product = productMap.get(key);
				}

				auditItem.setProductId(key);

				auditMap.put(key, auditItem);

				// Name, quantity and price are only set when the product is in the current
				// results. Quantity comes from the product, and the typed price is parsed with 0.0
				// as fallback.
				if (product != null)
				{
					auditItem.setProductName(product.getName());
					auditItem.setQty(product.getQty());

					auditItem.setPrice(StringUtil.getDoubleValue(editView.getText().toString(), 0.0));
				}
			}

		}
		// Every row gets an item here, checked or not. Example: three rows with a price typed in
		// one gives three items; two carry only the product id and outOfStock false.
		for (Long key : productOutOfStockMap.keySet())
		{
			CheckBox outOfStockView = productOutOfStockMap.get(key);

			boolean outOfStock = outOfStockView.isChecked();
			ParcelableStockAuditItem auditItem = null;
			if (auditMap.containsKey(key))
			{
				auditItem = auditMap.get(key);
			}

			if (auditItem == null)
			{
				auditItem = new ParcelableStockAuditItem();
				storeAudit.addStoreAuditItem(auditItem);
			}

			ParcelableProduct product = null;
			if (productMap.containsKey(key))
			{
				product = productMap.get(key);
			}

			auditItem.setProductId(key);

			auditMap.put(key, auditItem);
			auditItem.setOutOfStock(outOfStock);
		}
		updateStoreAudit();
	}

	/**
	 * With an action item that has a positive entity id, the form screen opens first and sending
	 * waits for onActivityResult. Otherwise the audit is sent at once.
	 */
	private void updateStoreAudit()
	{
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId " + application.getLoadEventMobiformId());

		if (actionItem != null)
		{
			// if opened through work order & has formid
			if (actionItem.getEntityId() > 0)
			{
				// open for editing

				Intent intent = new Intent(AddStoreAuditActivity.this, FormEditActivity.class);
				intent.putExtra("formId", actionItem.getEntityId());
				// The filled form id is passed only when positive, so the form screen can open an
				// existing filled form.
				if (storeAudit.getFilledFormId() > 0)
				{
					intent.putExtra("filledFormId", storeAudit.getFilledFormId());
				}
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
			}
			else
			{
				sendStoreAudit();
			}
		}
		else
		{
			sendStoreAudit();
		}
	}

	/**
	 * The reply is handled by the QUERY_SAVE_STORE_AUDIT branch of
	 * updateFields(BaseQueryResultsDTO).
	 */
	private void sendStoreAudit()
	{
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SAVE_STORE_AUDIT);
		request.addAttribute("storeAudit", storeAudit);
		task.execute(new BaseQueryRequestDTO[] { request });
	}

	/**
	 * Rebuilds all product rows: sorts the products by name, prefills each row from the matching
	 * audit item, and records the row's fields in the two maps.
	 */
	public void updateProductList()
	{

		listView.removeAllViews();
		if (products != null)
		{

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Collections.sort(products, new Comparator<ParcelableProduct>()
			{
				public int compare(ParcelableProduct obj1, ParcelableProduct obj2)
				{
					// A null product compares equal to anything, so it is left where the sort
					// places it.
					if (obj1 == null || obj2 == null)
					{
						return 0;
					}
					return obj1.getName().compareTo(obj2.getName());
				}
			});

			// Row counter used only to alternate the background color, starting with the action
			// item color on the first row.
			int count = 0;

			// Indexed by product id so each row can find its saved price and out-of-stock flag.
			Map<Long, ParcelableStockAuditItem> auditMap = new HashMap<Long, ParcelableStockAuditItem>();
			List<ParcelableStockAuditItem> list = storeAudit.getAuditItemList();
			if (list != null)
			{
				for (ParcelableStockAuditItem item : list)
				{
					auditMap.put(item.getProductId(), item);
				}
			}

			for (int i = 0; i < products.size(); i++)
			{
				ParcelableProduct prod = products.get(i);

				View productView = inflater.inflate(R.layout.add_store_audit_list_item, listView, false);

				TextView name = (TextView) productView.findViewById(R.id.product_name_text);
				EditText price = (EditText) productView.findViewById(R.id.product_price_text);
				CheckBox outOfStock = (CheckBox) productView.findViewById(R.id.product_out_of_stock);

				// The watcher is added before the text is set below, so prefilling a row also sets
				// needsToUpdate.
				price.addTextChangedListener(new MyTextWatcher());
				price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);

				if (count % 2 == 0)
					productView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
				else
					productView.setBackgroundColor(getResources().getColor(R.color.white));

				new ParcelableProduct(prod.convertToDto());
				name.setText(prod.getName());
				ParcelableStockAuditItem item = null;

				if (auditMap.containsKey(prod.getProductId()))
				{
					item = auditMap.get(prod.getProductId());
				}

				// A saved item fills the price as its double text (0.0 shows as "0.0") and sets
				// the checkbox. Without one the price is blank and the checkbox keeps its layout
				// default.
				if (item != null)
				{
					price.setText("" + item.getPrice());

					outOfStock.setChecked(item.isOutOfStock());
				}
				else
				{
					price.setText("");
				}
				// The decimal filter is attached after the text is set, so the prefilled value
				// does not pass through it.
				price.setFilters(new InputFilter[] { new DecimalInputFilter(7, 4) });
				productEditPriceMap.put(prod.getProductId(), price);
				productOutOfStockMap.put(prod.getProductId(), outOfStock);
				listView.addView(productView);
				count++;
			}

			registerForContextMenu(listView);
		}
	}

	/**
	 * Linear scan of the loaded products. With duplicate ids the last match wins, and it returns
	 * null when nothing is loaded or nothing matches.
	 */
	public ParcelableProduct getProductByID(long productId)
	{
		ParcelableProduct prod = null;
		if (products != null)
		{
			for (ParcelableProduct product : products)
			{
				if (product.getProductId() == productId)
				{
					prod = product;
				}
			}
		}
		return prod;
	}

	/**
	 * Only afterTextChanged acts: any change to a price field marks the screen as changed.
	 */
	private class MyTextWatcher implements TextWatcher
	{
		public void afterTextChanged(Editable s)
		{
			needsToUpdate = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}

	/**
	 * Fills the sub-category spinner with the sub-categories of the given category. Nothing
	 * changes when that category has none or the category list is not loaded.
	 */
	private void updateSubCategory(long parentCategoryId)
	{
		List<ParcelableProductSubCategory> subCategories = getSubCategories(parentCategoryId);

		if (subCategorySpinner != null && subCategories != null && subCategories.size() > 0)
		{
			ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this,
					android.R.layout.simple_spinner_item);

			subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (subCategories != null && subCategories.size() > 0)
			{
				for (ParcelableProductSubCategory category : subCategories)
				{
					subCategoryAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName()));
				}
			}
			subCategorySpinner.setAdapter(subCategoryAdapter);
			subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				// Selecting a sub-category searches with the ids of both spinners' selected items
				// and clears the description and SKU.
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
				{
					ParcelableProductSearch productSearch = new ParcelableProductSearch();
					productSearch.setDesc("");
					productSearch.setSku("");
					productSearch.setCategoryId(((AdapterItem) categorySpinner.getSelectedItem()).getId());
					productSearch.setSubCategoryId(((AdapterItem) subCategorySpinner.getSelectedItem()).getId());
					getAdvancedProductList(productSearch);
				}

				public void onNothingSelected(AdapterView<?> parentView)
				{
				}
			});
		}
	}

	/**
	 * Returns the sub-category list of the first category with a matching id, or null when the
	 * list is missing or nothing matches.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long parentCategoryId)
	{
		if (productCategoryList != null && productCategoryList.size() > 0)
		{
			for (ParcelableProductCategory productCategory : productCategoryList)
			{
				if (productCategory.getProductCategoryId() == parentCategoryId)
				{
					return productCategory.getSubCategoryList();
				}
			}
		}
		return null;
	}

	/**
	 * Runs without a progress dialog and with error processing off. The result is only stored, in
	 * the QUERY_GET_PRODUCT_CATEGORY_LIST branch.
	 */
	public void getProductCategoryList()
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask getProductCategoryListAsync;

		getProductCategoryListAsync = new BaseAsyncTask(this);
		getProductCategoryListAsync.setProcessError(false);
		getProductCategoryListAsync.setShowProgressDialog(false);
		getProductCategoryListAsync.execute(new BaseQueryRequestDTO[] { request });
	}

	/**
	 * The add result falls to the last branch of updateFields(BaseQueryResultsDTO), which rewires
	 * the screen.
	 */
	protected void addProduct(final ParcelableProduct newProduct)
	{
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);

		request.addAttribute("product", newProduct);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(new BaseQueryRequestDTO[] { request });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			// Back returns RESULT_OK with BACKTO_RESULT set to true and finishes.
			case KeyEvent.KEYCODE_BACK:
				Intent returnIntent = new Intent();
				returnIntent.putExtra("BACKTO_RESULT", true);
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == LOAD_EVENT_MOBIFORM)
		{
			if (resultCode == RESULT_OK)
			{
				if (intent.getExtras() != null)
				{
					// A missing filledFormId reads as 0. Sending here resumes the save that
					// updateStoreAudit deferred.
					long filledFormId = intent.getLongExtra("filledFormId", 0);

					// put filledFormId in store audit object
					if (storeAudit != null)
					{
						storeAudit.setFilledFormId(filledFormId);
						sendStoreAudit();
					}
				}
			}
		}
		else if (requestCode == PRODUCT_REQUESTCODE)
		{
			if (resultCode == RESULT_OK)
			{

				// A product created on the product screen is sent to the server with addProduct.
				if (intent.hasExtra("addProduct"))
				{
					ParcelableProduct newProduct = (ParcelableProduct) intent
							.getParcelableExtra("addProduct");

					if (newProduct != null)
					{
						addProduct(newProduct);
					}
				}
			}
		}
		else if (requestCode == QR_CODE_REQUESTCODE)
		{
			if (resultCode == RESULT_OK)
			{
				// A null scan result is not trimmed and is passed as it is to the search field and
				// the search description.
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				if (contents != null)
					contents = contents.trim();
				searchText.setText(contents);

				ParcelableProductSearch productSearch = new ParcelableProductSearch();

				productSearch.setDesc(contents);
				getAdvancedProductList(productSearch);
			}
		}
	}

	/**
	 * The reply goes to the same branch as a save, so on success this screen also finishes.
	 */
	private void storeAuditUpdateInventory()
	{
		if (storeAudit != null)
		{
			BaseAsyncTask task = new BaseAsyncTask(this);
			BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STORE_AUDIT_UPDATE_INVENTORY);
			request.addAttribute("storeAudit", storeAudit);
			task.execute(new BaseQueryRequestDTO[] { request });

		}
	}

	@Override
	public void createActionMenu()
	{
		// Only the first slot is ever filled, and only while the audit's inventory is not yet
		// updated; the other two stay null.
		actionMenuItems = new ActionMenuItem[3];

		if (storeAudit != null && !storeAudit.isInventoryUpdated())
		{
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit),
					PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_update_inventory,
					new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// The audit state is checked again on click, and a customer is also
							// required.
							if (customer != null && storeAudit != null && !storeAudit.isInventoryUpdated())
							{
								storeAuditUpdateInventory();
							}
						}
					});
		}
		super.createActionMenu();
	}

	@Override
	public void createButtons()
	{
		Button cancelButton;
		Button okButton;
		RalmeToAndroidApplication app;
		app = (RalmeToAndroidApplication) getApplication();
		boolean noProductPricePrivilege = app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		// button1 closes the screen without setting a result; button3 saves the same way as the
		// save icon.
		cancelButton = (Button) findViewById(R.id.button1);
		okButton = (Button) findViewById(R.id.button3);

		cancelButton.setText(getResources().getString(R.string.cancel));
		okButton.setText(getResources().getString(R.string.save));

		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					finish();
				}
			});
		}

		if (okButton != null)
		{
			okButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					saveStoreAudit();
				}
			});
		}
	}
}
