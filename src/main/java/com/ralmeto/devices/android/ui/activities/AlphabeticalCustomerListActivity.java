/*
 * Shows customers as an alphabetically sorted, tappable list and lets the user refresh, filter,
 * run an advanced search or pick a customer for another screen. createUI reads mode flags from the
 * launching intent and requests client settings. Each server result then comes back into
 * updateFields, which branches on the query type: settings set the name order and start a full
 * customer search, search results fill customers and redraw the list, and status or category lists
 * redraw the advanced search form. The shared search field holds the criteria last built here, and
 * customers holds the latest result, which local text filters and scan results narrow without a
 * new request. Which mode flag is set decides whether a tapped row opens another screen or is
 * returned to the caller as the activity result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AlphabeticalCustomerListActivity extends BaseListActivity{

	private static float sideIndexX;
	private static float sideIndexY;

	
	private ListView listView = null;
	private EditText searchText = null;
	private ImageView searchButton = null;
	/**
	 * Criteria last built by this screen. The advanced search form prefills its name and id boxes
	 * from it. It is replaced by the settings result, refresh, the search dialog and the form's
	 * search button.
	 */
	private ParcelableCustomerSearch search = null;
	private RelativeLayout customerSearchLayout;
	private LinearLayout customerListLayout;

	private GestureDetector gestureDetector;
	private ArrayList<Object[]> indexList = null;
	/**
	 * Option lists for the advanced search spinners. They stay null until loaded, and that null is
	 * what makes the search menu item and dialog request them.
	 */
	private List<ParcelableIdName> customerStatusList;
	protected List<ParcelableIdName> categoryList;
	private int indexListSize;
	protected Button addButton;
	protected LinearLayout addButtonLayout;

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{	
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	ArrayList<String> customerItems = new ArrayList<String>();

	/**
	 * Name order from client settings. It is used both by the sort and, through the adapter, for
	 * display, so ordering and display agree once settings arrive. It stays false until then.
	 */
	private boolean custLastFirst  = false;
	/**
	 * Mode flags copied from the intent extras. On a row tap they are checked in a fixed order
	 * (sales order, sales return, customer field, estimate, checkout pick, invoice pick, add work
	 * order), and the first true one decides what happens.
	 */
	private boolean salesOrderFlag = false;
	private boolean salesReturnFlag = false;
	private boolean customerFieldFlag = false;
	private boolean estimateFlag = false;
	private static final int CUSTOMER_CODE = 1956;
	/**
	 * Request code for AddCustomerActivity. onActivityResult relays the created customer to this
	 * activity's own caller.
	 */
	private static final int ADD_CUSTOMER_CODE = 1957;
	private static final int SEARCH_CUSTOMER_DIALOG_ID = 3;
	private boolean addWorkOrderFlag = false;
	private boolean pickCheckoutCustomerFlag = false;

	List<ParcelableCustomer> customers = null;
	/**
	 * Sent back unchanged with the picked customer in checkout-pick mode.
	 */
	private long entityActionId=0;
	private int entityTypeId=0;
	/**
	 * When above zero, searchCustomerList forces this category onto every search, overriding the
	 * category chosen in the form.
	 */
	protected long customerCategoryId=0;
	private boolean pickCustomerAddInvoiceFlag=false;

	/**
	 * Builds the screen and starts the load chain. The title uses the application's plural entity
	 * name when it is non-blank, the extras set the modes, and the settings request is sent; the
	 * settings result in updateFields then triggers the real customer search.
	 */
	public void createUI() {
		layoutId = R.layout.alpha_customer_list;    	
		title = getResources().getString(R.string.customer_list_title);
		String ralmeToEntityName = ((RalmeToAndroidApplication)getApplication()).getEntityPlural(RalmeToEntityType.CUSTOMER.getId());
		if (ralmeToEntityName !=null && ralmeToEntityName.trim().length() > 0) {
			title = ralmeToEntityName;
		}

		rootViewId = R.id.customer_list_root;

		// Setting Content View
		setContentView(layoutId);

		// Each extra is read only when present, so missing keys keep the false or zero defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("salesOrderFlag")) {
				salesOrderFlag = bundle.getBoolean("salesOrderFlag");
			}
			if (bundle.containsKey("addWorkOrderFlag")) {
				addWorkOrderFlag = bundle.getBoolean("addWorkOrderFlag");
			}
			if (bundle.containsKey("salesReturnFlag")) {
				salesReturnFlag = bundle.getBoolean("salesReturnFlag");
			}
			if (bundle.containsKey("customerFieldFlag")) {
				customerFieldFlag = bundle.getBoolean("customerFieldFlag");
			}
			if (bundle.containsKey("pickCheckoutCustomerFlag")) {
				pickCheckoutCustomerFlag = bundle.getBoolean("pickCheckoutCustomerFlag");
			}
			if (bundle.containsKey("pickCustomerAddInvoiceFlag")) {
				pickCustomerAddInvoiceFlag = bundle.getBoolean("pickCustomerAddInvoiceFlag");
			}
			if (bundle.containsKey("entityActionId")) {
				entityActionId = bundle.getLong("entityActionId");
			}
			if (bundle.containsKey("estimateFlag")) {
				estimateFlag = bundle.getBoolean("estimateFlag");
			}
			if (bundle.containsKey("customerCategoryId")) {
				customerCategoryId = bundle.getLong("customerCategoryId");
			}

		}

		search = new ParcelableCustomerSearch();
		// -1 matches the All option of the row count spinner, so the default criteria ask for
		// every row.
		search.setRowCount(-1);
		customerListLayout = (LinearLayout) findViewById(R.id.customer_list_layout);
		customerSearchLayout = (RelativeLayout) findViewById(R.id.customer_search_layout);
		listView = (ListView) findViewById(R.id.customer_list);
		addButton = (Button) findViewById(R.id.ff_add_new_button);
		addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);
		createListUI();
		// Asynchronous: nothing is listed until the settings result reaches updateFields and the
		// search is started from there.
		getClientSettings();
		useNaturalOrientation = true;

		// Passes the inherited queryResult through updateFields so the list and the action menu
		// reflect whatever result that field already holds.
		updateFields(queryResult);
	}


	/**
	 * Sent with error processing and the progress dialog turned off. When this result reaches
	 * updateFields with a failure status, the customer search still starts and custLastFirst stays
	 * false.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequestDTO);		
	}


	/**
	 * Requests status choices of type 1 with the all attribute set. The result fills
	 * customerStatusList and redraws the search form.
	 */
	public void getCustomerStatusList () {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		queryRequestDTO.addAttribute("customStatusType", 1);
		queryRequestDTO.addAttribute("all", true);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(queryRequestDTO);
	}

	/**
	 * Requests the customer categories with a progress dialog shown. Its result fills categoryList
	 * and opens the search form, which is how the search action shows the form on first use.
	 */
	public void getCustomerCategoryList () {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
		queryRequestDTO.addAttribute("entityTypeId", EntityType.CUSTOMER.getId()); 
		queryRequestDTO.addAttribute("optionId", 0L);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(queryRequestDTO);
	}

	/**
	 * Every customer query goes through here, and its result comes back to updateFields as
	 * QUERY_SEARCH_CUSTOMER. The passed criteria object itself is changed when a category
	 * restriction applies.
	 */
	private void searchCustomerList(ParcelableCustomerSearch search) {
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_CUSTOMER);
		if (customerCategoryId>0) {
			search.setCategoryId(customerCategoryId);
		}
		queryRequestDTO.addAttribute("customerSearch", search);
		asyncTask.execute(queryRequestDTO);
	}

	public void updateFields(BaseQueryResultsDTO resultsDTO) {

		RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication)getApplication();
		// The name order is applied before the first search is sent, so the first list is already
		// sorted with it.
		if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objectResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
				if (objectResultsDTO != null) {
					if (objectResultsDTO.getObj() != null) {
						ParcelableClientSettings parcelableClientSettings =	(ParcelableClientSettings)objectResultsDTO.getObj();
						custLastFirst = parcelableClientSettings.isCustLastFirst();
					}
				}
			}

			// Starts a fresh all-rows search after the settings result, whether or not the
			// settings call succeeded.
			search = new ParcelableCustomerSearch();
			search.setRowCount(-1);
			searchCustomerList(search);
		}
		else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_LIST
				||resultsDTO.getQueryType()==QueryTypeEnum.QUERY_SEARCH_CUSTOMER) {
			// Keeps the latest list result in the inherited queryResult, the same field createUI
			// hands to updateFields.
			queryResult = resultsDTO;
			ListQueryResultsDTO listResultsDTO = (ListQueryResultsDTO) resultsDTO;

			customers = (List<ParcelableCustomer>) listResultsDTO.getList();

			// null means no local filter, so the whole result is shown.
			updateCustomerList(null);
		}
	
		else if (resultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
			// Both option lists redraw the form when they arrive, so on first use the form can be
			// rebuilt once per response. A failed response keeps the previous list.
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {	
				ListQueryResultsDTO queryResultsDTO =  (ListQueryResultsDTO) resultsDTO;
				categoryList = (List<ParcelableIdName>) queryResultsDTO.getList();
			}
			updateCustomerSearchLayout();
		} else if (resultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {	
				ListQueryResultsDTO queryResultsDTO =  (ListQueryResultsDTO) resultsDTO;
				customerStatusList = (List<ParcelableIdName>) queryResultsDTO.getList();
			}
			updateCustomerSearchLayout();
		}
		else {
			// Any other query type just redraws the current customers.
			updateCustomerList(null);
		}

			// The action menu is rebuilt after every result, whatever its type.
			createActionMenu();    	

		if (openSearchText!=null) {
			// Typing in the open search box filters the loaded customers locally. Blank text
			// leaves the list as it is rather than restoring the full list.
			openSearchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String openSearch = openSearchText.getText().toString(); 
					if (openSearch != null && openSearch.trim().length() > 0) {
						updateCustomerList(openSearch);
					}

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
			});

		}
		// Base class handling runs last, after this activity's own branch.
		super.updateFields(resultsDTO);
	}



	public void updateAlphabetList() {

	}

	public void displayListItem() {

	}

	@Override
	public void listOpenSearch(String searchText) {
		// Non-blank text goes to the server as a name search for all rows. Blank text redraws the
		// loaded customers without a filter, and does nothing before the first load.
		if (searchText != null && searchText.trim().length() > 0) {
			ParcelableCustomerSearch search = new ParcelableCustomerSearch();
			search.setDefaultSearch(false);
			search.setCustomerName(searchText);
			search.setRowCount(-1);
			Log.e("MobiDebug", " search initiated ");
			searchCustomerList(search);
		}
		else 
		{
			if (customers != null) {
				updateCustomerList(null);
			}
		}
	}

	@Override
	public void processListScanResult(String scanResult) {
		// A scanned code is only applied as a local name filter on the loaded customers; no server
		// search is made.
		Log.e("MobiDebug", "contents scan for work order asset code "+scanResult);
		if (scanResult!=null && customers !=null) {			
			updateCustomerList(scanResult);
		}
	}

	/**
	 * Switches to the list layout, sorts customers, filters them, and binds a new adapter and row
	 * click handler. When customers is null nothing is rebound, so the previous adapter stays.
	 */
	public void updateCustomerList(String openSearch) {

		final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication)getApplication();

		customerSearchLayout.setVisibility(View.GONE);
		customerListLayout.setVisibility(View.VISIBLE);
		if (customers != null) {
			// Sorts the shared list itself, using display names in the settings name order, folded
			// to basic Latin ASCII and uppercased, so "bob" and "Bob" compare equal. If folding
			// throws, the unfolded names are compared. A null first name sorts before the other; a
			// null second name sorts after.
			Collections.sort(customers, new Comparator<ParcelableCustomer>() {
				@Override
				public int compare(ParcelableCustomer object1, ParcelableCustomer object2) {

					String cName1 = object1.getCustomerName(custLastFirst);

					String cName2 = object2.getCustomerName(custLastFirst);

					if (cName1 != null && cName2 != null) {
						try {
							cName1 = StringUtil.convertToUnicodeBasicLatinAscii(true, cName1);
							cName2 = StringUtil.convertToUnicodeBasicLatinAscii(true, cName2);
						}
						catch (Exception ex) {       		

						}         	
						return cName1.toUpperCase().compareTo(cName2.toUpperCase());
					}
					else if (cName1 == null) {
						return -1;
					}
					else {
						return 1;
					}
				}
			});

			List<ParcelableCustomer> filterCustomers = new ArrayList<ParcelableCustomer>();
			// Case-insensitive substring match in the root locale on getCustomerName() without the
			// order argument. For example, "ann" keeps "Joanne Smith" and drops "Mark Lee".
			// Customers with a null name are dropped whenever a filter is set.
			if (openSearch != null && !openSearch.isEmpty()) {
				for (ParcelableCustomer customer : customers ) {
					if ((customer.getCustomerName() != null) && customer.getCustomerName().toLowerCase(Locale.ROOT).contains(openSearch.toLowerCase(Locale.ROOT))) {
						filterCustomers.add(customer);
					}
				}
			}
			else {
				filterCustomers.addAll(customers);
			}


			// Row positions refer to this filtered list, so the click handler reads the customer
			// from this adapter rather than from customers.
			final ListAdapter adapter = new CustomerListAdapter(filterCustomers, this, custLastFirst);

			listView.setAdapter(adapter);
			// The add button is shown only with ADD_CUSTOMER access, and this is checked again on
			// each redraw.
			if(ralmeToAndroidApplication.hasAccessTo(ActionTypeBO.ADD_CUSTOMER)){
				addButtonLayout.setVisibility(View.VISIBLE);
				addButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(AlphabeticalCustomerListActivity.this, AddCustomerActivity.class);
						intent.putExtra("addWorkOrderFlag", addWorkOrderFlag);				
						AlphabeticalCustomerListActivity.this.startActivityForResult(intent, ADD_CUSTOMER_CODE);
					}
				});
			}else{
				addButtonLayout.setVisibility(View.GONE);
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parentView, View v,
						int pos, long id) {
					// A mode that needs a permission does nothing on tap when the permission is
					// missing; it does not fall through to the next mode.
					if (pos >= 0) {
						ParcelableCustomer customer = (ParcelableCustomer)adapter.getItem(pos);

						if (salesOrderFlag) {
							if (ralmeToAndroidApplication.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {		
								ParcelableSalesOrder order = new ParcelableSalesOrder();
								order.setCustomer(customer);
								order.setTypeId(2);
								order.setTypeName("");

								Intent intent = new Intent(AlphabeticalCustomerListActivity.this, SalesOrderActivity.class);
								intent.putExtra("salesOrder", order);
								AlphabeticalCustomerListActivity.this.startActivity(intent);							
							}
						}
						else if (salesReturnFlag) {
							if (ralmeToAndroidApplication.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
								Intent intent = new Intent(AlphabeticalCustomerListActivity.this, CustomerSalesOrderListActivity.class);
								intent.putExtra("customer", customer);
								intent.putExtra("salesReturnFlag", salesReturnFlag);
								AlphabeticalCustomerListActivity.this.startActivity(intent);
							}
						}
						else if (customerFieldFlag) {
							// Picker modes return the customer to the caller and close.
							// CUSTOMER_ID is sent as text, so id 42 becomes "42".
							Intent intent =  new Intent();
							intent.putExtra("CUSTOMER_ID", ""+customer.getCustomerId());
							intent.putExtra("customer", customer);
							intent.putExtra("CUSTOMER_NAME",customer.getCustomerName());
							setResult(RESULT_OK, intent);
							finish();
						}
						else if (estimateFlag) {
							Intent intent =  new Intent();
							intent.putExtra("customer", customer);
							setResult(RESULT_OK, intent);
							finish();		    				

						}
						else if (pickCheckoutCustomerFlag) {
							Intent intent =  new Intent();
							intent.putExtra("CUSTOMER_ID", ""+customer.getCustomerId());
							intent.putExtra("customer", customer);
							intent.putExtra("entityActionId", entityActionId);
							setResult(RESULT_OK, intent);
							finish();
						}
						else if (pickCustomerAddInvoiceFlag) {
							Intent intent =  new Intent();
							intent.putExtra("customer", customer);
							setResult(RESULT_OK, intent);
							finish();
						}
						else if (addWorkOrderFlag) {
							Intent intent = 
									new Intent(AlphabeticalCustomerListActivity.this, WorkOrderAddActivity.class);
							intent.putExtra("customer", customer);

							// NO_HISTORY keeps the work order screen out of the back stack once
							// the user leaves it.
							intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
							AlphabeticalCustomerListActivity.this.startActivity(intent);
						}
						else {
							// With no mode flag set, a tap opens the customer's detail screen,
							// provided the user has VIEW_CUSTOMER access.
							if (ralmeToAndroidApplication.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER)) {
								Intent intent =  new Intent(AlphabeticalCustomerListActivity.this, CustomerActivity.class);
								intent.putExtra("customer", customer);
								AlphabeticalCustomerListActivity.this.startActivity(intent);
							}
						}
					}
				}
			});

		}
	}	

	/**
	 * Fills up to four slots of a ten-slot array: refresh, add (only with ADD_CUSTOMER access),
	 * search and nearby, then lets the base class build the menu. i is the next free slot, so when
	 * add is absent the later items shift down one slot.
	 */
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[10];
		int i=0;
		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH
				.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					public void onClick(View v) {
						// Refresh replaces the shared criteria with an all-rows search that also
						// asks for filled forms.
						search = new ParcelableCustomerSearch();
						search.setDefaultSearch(false);
						search.setRowCount(-1);
						search.setGetFilledForms(true);		    	
						searchCustomerList(search);
					}
				});


		if (((RalmeToAndroidApplication) getApplication())
				.hasAccessTo(ActionTypeBO.ADD_CUSTOMER)) {
			actionMenuItems[i++] = new ActionMenuItem(getDrawableId("add",
					R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add, new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(AlphabeticalCustomerListActivity.this, AddCustomerActivity.class);
							intent.putExtra("addWorkOrderFlag", addWorkOrderFlag);
							startActivityForResult(intent, ADD_CUSTOMER_CODE);
						}
					});

		}
		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("search",R.drawable.search_new_tbg), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {

			public void onClick(View v) {
				// Status and category lists are each fetched only while null. While categories are
				// missing, the form opens from the category result instead of from this click.
				if (customerStatusList==null) {
					getCustomerStatusList();
				}
				if (categoryList == null) {
					getCustomerCategoryList();
				}
				else {
					updateCustomerSearchLayout();
				}
			}

		});  

		actionMenuItems[i++] = new ActionMenuItem(getDrawableId("location",R.drawable.location_tbg), PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby, new View.OnClickListener() {

			public void onClick(View v) {
				// Nearby opens the separate CustomerListActivity screen.
				Intent intent = new Intent(AlphabeticalCustomerListActivity.this, CustomerListActivity.class);
				AlphabeticalCustomerListActivity.this.startActivity(intent);
			}

		});  
		super.createActionMenu();
	}

	// Builds side index entries of { letter, first position, last position }
	private ArrayList<Object[]> createIndex(ArrayList<String> list) {

		ArrayList<Object[]> indexList = new ArrayList<Object[]>();
		// Starts empty, so the first non-empty item always differs from it and closes a
		// placeholder range with an empty letter at the head of the result.
		String lastIndex = "";


		if (list != null) {

			// Holds the first position of the current letter plus one, so itemCount-1 is that
			// position.
			int itemCount = 0;

			for(int idx = 0 ; idx < list.size() ; idx++){

				String listItem = list.get(idx);

				// Null or empty items are skipped without closing the current range.
				if (listItem != null && listItem.length() > 0)
				{
					try {
						listItem = StringUtil.convertToUnicodeBasicLatinAscii(true, listItem);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Groups by the first character after folding and uppercasing, so the input
					// must already be sorted for each letter to form a single run.
					String currentIndex = listItem.substring(0, 1).toUpperCase();

					if ( !currentIndex.equals(lastIndex))
					{
						// For ["apple", "avocado", "banana"] this adds {"", -1, -1} at idx 0 and
						// {"A", 0, 1} at idx 2; the final add below then gives {"B", 2, 2}.
						indexList.add(new Object[] { lastIndex, itemCount-1, idx-1 });
						lastIndex = currentIndex;
						itemCount = idx +1;
					}
				}
			}

			// Closes the last open letter at the end of the list. An empty list yields only {"",
			// -1, -1}.
			indexList.add(new Object[] { lastIndex, itemCount-1, list.size()-1 });
		}

		return indexList;
	}	

	/**
	 * Shows the advanced search form in place of the list, and rebuilds its spinners and button
	 * handlers on each call.
	 */
	public void updateCustomerSearchLayout() {
		customerSearchLayout.setVisibility(View.VISIBLE);
		customerListLayout.setVisibility(View.GONE);
		final EditText cNameText = (EditText) findViewById(R.id.cust_search_cname);
		final Spinner customerStatusText = (Spinner) findViewById(R.id.cust_search_status);
		final EditText customerIdText =  (EditText) findViewById(R.id.cust_search_cid);
		final Spinner catgSpinner = (Spinner) findViewById(R.id.cust_category);
		final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
		final EditText zipcodeText = (EditText) findViewById(R.id.cust_zipcode);

		if (search != null) {
			cNameText.setText(search.getCustomerName());

			customerIdText.setText(""+search.getCustomerId());
		}

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		

		// Id 0 is the All entry at the top of both the status and the category spinner.
		adapter.add(new AdapterItem(0,getResources().getString(R.string.all)));


		if (customerStatusList != null && customerStatusList.size() > 0) {
			for (ParcelableIdName idName:customerStatusList) {
				adapter.add(new AdapterItem(idName.getId(), idName.getName()));
			}
		}
		customerStatusText.setAdapter(adapter);

		ArrayAdapter<AdapterItem> adapter1 = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		

		adapter1.add(new AdapterItem(0,getResources().getString(R.string.all)));

		if (categoryList!=null && categoryList.size() > 0) {
			for (ParcelableIdName idName:categoryList) {
				adapter1.add(new AdapterItem(idName.getId(), idName.getName()));
			}
		}
		catgSpinner.setAdapter(adapter1);

		ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
		rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
		rowCountAdapter.add(new AdapterItem(10,getResources().getString(R.string.ten)));
		rowCountAdapter.add(new AdapterItem(20,getResources().getString(R.string.twenty)));
		rowCountAdapter.add(new AdapterItem(50,getResources().getString(R.string.fifty)));
		// -1 is the All choice, matching the setRowCount(-1) used elsewhere. setSelection(2)
		// preselects 50.
		rowCountAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
		rowCount.setAdapter(rowCountAdapter);
		rowCount.setSelection(2);

		Button cancel = (Button) findViewById(R.id.search_cancel);
		// This local Button shadows the search field, which is why the handler qualifies the field
		// with AlphabeticalCustomerListActivity.this.
		Button search = (Button) findViewById(R.id.search_search);

		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Builds fresh criteria from the form, passing 0 as the fallback when parsing the
				// id text. searchCustomerList can still replace the chosen category with
				// customerCategoryId.
				AlphabeticalCustomerListActivity.this.search = new ParcelableCustomerSearch();
				AlphabeticalCustomerListActivity.this.search.setCustomerName(cNameText.getText().toString());

				String cid = customerIdText.getText().toString();

				if (cid != null && cid.length() > 0) {
					AlphabeticalCustomerListActivity.this.search.setCustomerId(StringUtil.getLongValue(cid, 0));
				}
				AdapterItem custStatusItem = (AdapterItem) customerStatusText.getSelectedItem();
				if (custStatusItem!=null) {
					AlphabeticalCustomerListActivity.this.search.setCustomerStatusId( custStatusItem.getId());
				}
				AdapterItem catg  = (AdapterItem) catgSpinner.getSelectedItem();
				if (catg != null)
				{
					Log.e("MobiDebug", "Setting to CustomerSearch Customer category Id "+catg.getId());
					AlphabeticalCustomerListActivity.this.search.setCategoryId(catg.getId());
				}

				String zipcode = zipcodeText.getText().toString();
				AlphabeticalCustomerListActivity.this.search.setZipcode(zipcode);

				AdapterItem rowCountItem = (AdapterItem) rowCount.getSelectedItem();

				if (rowCountItem!=null) {
					AlphabeticalCustomerListActivity.this.search.setRowCount((int)rowCountItem.getId());
				}

				AlphabeticalCustomerListActivity.this.search.setDefaultSearch(false);

				searchCustomerList(AlphabeticalCustomerListActivity.this.search);
			}
		});

		// Cancel only swaps the layouts back; the list and the criteria stay as they were.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customerSearchLayout.setVisibility(View.GONE);
				customerListLayout.setVisibility(View.VISIBLE);
			}
		});					
	}

	/**
	 * A customer created in AddCustomerActivity is passed back to this activity's caller with the
	 * same extras as the customer-field pick, whatever mode is active. LIST_SCAN_CODE goes to the
	 * base class, and any other request code finishes the activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADD_CUSTOMER_CODE: 
			// Without the customer extra, for example when the add screen returns nothing, the
			// list stays open.
			if (data!=null && data.hasExtra("customer")) {
				ParcelableCustomer customer = (ParcelableCustomer)data.getParcelableExtra("customer");
				Intent intent =  new Intent();
				intent.putExtra("CUSTOMER_ID", ""+customer.getCustomerId());
				intent.putExtra("customer", customer); 
				intent.putExtra("CUSTOMER_NAME",customer.getCustomerName());
				setResult(RESULT_OK, intent);
				finish();   				
			}
			break;

		case LIST_SCAN_CODE:
			super.onActivityResult(requestCode, resultCode, data);

			break;
		default:
			finish();
		}
	}

	@Override
	public void showSearchDialog() {
		// Offers default, nearby and advanced search. Their adapter positions 0, 1 and 2 are the
		// values the handler receives.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_search_method));
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);				
		RalmeToAndroidApplication ralmeToAndroidApplication = 
				(RalmeToAndroidApplication)getApplication();
		adapter.add(new AdapterItem(0,getResources().getString(R.string.icon_text_default)));
		adapter.add(new AdapterItem(1,getResources().getString(R.string.icon_text_nearby)));
		adapter.add(new AdapterItem(2,getResources().getString(R.string.icon_text_adv_search)));
		builder.setAdapter(adapter, new SearchDialogButtonClickHandler())
		.setPositiveButton(getResources().getString(R.string.general_cancel) , new SearchDialogButtonClickHandler()).create();
		builder.show();

	}
	private class SearchDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public SearchDialogButtonClickHandler() {
		}
		public void onClick(DialogInterface dialog, int button) {
			RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication)getApplication();
			// The positive button reports DialogInterface.BUTTON_POSITIVE (-1), so this check
			// makes Cancel simply close the dialog.
			if (button >= 0) {

				if (button == 0) {
					// Same criteria as the refresh action.
					search = new ParcelableCustomerSearch();
					search.setDefaultSearch(false);
					search.setRowCount(-1);
					search.setGetFilledForms(true);
					searchCustomerList(search);
				} else if (button == 1) {
					Intent intent = new Intent(AlphabeticalCustomerListActivity.this, CustomerListActivity.class);
					AlphabeticalCustomerListActivity.this.startActivity(intent);
				} else if (button == 2) {
					// Same lazy loading as the search action item.
					if(customerStatusList==null){
						getCustomerStatusList();
					}
					if (categoryList == null) {
						getCustomerCategoryList();
					} else {
						updateCustomerSearchLayout();
					}
				}
			}
		}
	}
}
