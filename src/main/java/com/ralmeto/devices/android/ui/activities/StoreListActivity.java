/*
 * Loads stores through a search request and lists them; tapping a row returns the store to the
 * caller, opens its inventory or opens its detail view, depending on boolean extras read in
 * createUI. Every BaseAsyncTask reply lands in updateFields(BaseQueryResultsDTO), which keeps a
 * store-list result and then reruns updateFields() to rebuild the adapter, click handlers, footer
 * and action menu. A simple search bar and an advanced search panel share the screen, and the code
 * switches between them so only one is visible at a time.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Iterator;
import java.util.List;

/**
 * Lists stores and lets the user search, pick or open one.
 */
public class StoreListActivity extends BaseActivity {
	private static final int VIEW_STORE_REQUESTCODE = 2132;
	private LinearLayout searchProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private ImageView searchButton;
	private EditText searchText;
	private ListView listView = null;

	/**
	 * Replaced by each store search reply; null until the first one arrives.
	 */
	List<ParcelableStore> storeList = null;
	private ParcelableStore currentStore = null;
	private ImageView advancedSearchImage;
	/**
	 * storeFieldFlag makes a row tap return the store to the caller, and it is checked before
	 * goToInventoryPage when both are set.
	 */
	private boolean storeFieldFlag = false;
	private boolean goToInventoryPage = false;

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public void createUI() {
		layoutId = R.layout.store_list;
		title = getResources().getString(R.string.store_list_title);
		// The layout must be set before updateFields looks up views by id.
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			if(extras.containsKey("storeFieldFlag")) {
				storeFieldFlag = extras.getBoolean("storeFieldFlag");
			}

			if(extras.containsKey("goToInventoryPage")) {
				goToInventoryPage = extras.getBoolean("goToInventoryPage");
			}

		}
		updateFields();
		useNaturalOrientation = true;

		// The first search is sent after updateFields, so the layouts its reply touches are
		// already bound.
		searchStoreList("");

	}


	/**
	 * Wraps plain text as the open search text of a new search object.
	 */
	private void searchStoreList(String openSearchText) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO =
		        new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_LIST);

		ParcelableStoreSearch searchStore = new ParcelableStoreSearch();
		searchStore.setOpenSearchText(openSearchText);

		reqDTO.addAttribute("searchStore", searchStore);
		baseAsyncTask.execute(reqDTO);
	}

	/**
	 * Sends a caller-built search object as-is; the advanced search panel uses this overload.
	 */
	private void searchStoreList(ParcelableStoreSearch searchStore) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO =
		        new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_LIST);

		reqDTO.addAttribute("searchStore", searchStore);
		baseAsyncTask.execute(reqDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();

		// Only store-list replies change storeList, but every reply type still reruns updateFields
		// below.
		if(result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_LIST) {
			queryResult = result;
			ListQueryResultsDTO stores = (ListQueryResultsDTO) result;
			this.storeList = stores.getList();

			// A null list skips the list block in updateFields, so the previous adapter stays on
			// screen; an empty list rebuilds it with no rows.
			if(storeList == null || storeList.size() == 0) {
				Toast.makeText(StoreListActivity.this,
				        getResources().getString(R.string.no_store_found), Toast.LENGTH_SHORT).show();
			} else {
				// A non-empty result switches back to the simple search bar.
				searchProductLayout.setVisibility(View.VISIBLE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		}
		updateFields();

	}

	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		application.getCurrencySymbol();

		listView = (ListView)findViewById(R.id.capture_product_list);

		searchProductLayout = (LinearLayout)findViewById(R.id.search_product_layout);
		advancedSearchProductLayout = (LinearLayout)findViewById(R.id.advanced_search_product_layout);

		if(storeList != null) {
			// users who may not add stores go straight to their assigned store

			ParcelableStore testOne = null;
			// Stops at the first store whose id equals the assigned store id; because updateFields
			// runs on every reply, the detail view opens again after each reply whose list
			// contains that store.
			if(!application.hasAccessTo(ActionTypeBO.ADD_STORE) && application.getAssignedStoreId() > 0) {
				Iterator<ParcelableStore> i = storeList.iterator();
				while(i.hasNext()) {
					ParcelableStore store = (ParcelableStore)i.next();
					if(application.getAssignedStoreId() == store.getStoreId()) {
						testOne = store;
						break;
					}
				}
			}
			final ListAdapter adapter = new SearchStoreListAdapter(storeList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
				    int position, long id) {
					// The tapped store is kept in currentStore.
					currentStore = (ParcelableStore)adapter.getItem(position);
					if(storeFieldFlag) {
						Intent intent = new Intent();
						// The caller receives the id as a string plus the store parcel and its
						// name.
						intent.putExtra("STORE_ID",""+currentStore.getStoreId());
						intent.putExtra("store", currentStore);
						intent.putExtra("STORE_NAME",currentStore.getName());
						setResult(RESULT_OK, intent);
						finish();
					} else if(goToInventoryPage) {
						Intent i = new Intent(StoreListActivity.this, ProductInventoryActivity.class);
						i.putExtra("inventoryType", 4);
						i.putExtra("store", currentStore);
						startActivity(i);
					} else {
						Intent i = new Intent(StoreListActivity.this, StoreViewActivity.class);
						i.putExtra("store", currentStore);
						startActivity(i);
					}
				}
			});
            registerForContextMenu(listView);
            if(testOne != null) {
					Intent i = new Intent(this, StoreViewActivity.class);
					i.putExtra("store", testOne);
					startActivity(i);
            }
		}
		searchButton = (ImageView)findViewById(R.id.search_product);
		advancedSearchImage =(ImageView)findViewById(R.id.advanced_search_product);
		searchText = (EditText)findViewById(R.id.search_product_string);

		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				searchStoreList(searchText.getText().toString());
			}

		});

		advancedSearchImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				updateAdvancedSearchProductLayout();
			}

		});

		// Cancel also returns RESULT_OK, so a caller tells it apart from a pick by the "cancelled"
		// extra.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector",R.drawable.back_selector),
		        R.string.icon_text_cancel, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.putExtra("BACKTO_RESULT", true);
				i.putExtra("cancelled", true);
				setResult(RESULT_OK, i);
				finish();
			}
		});

		// Reset on every rebuild, which closes the advanced panel.
		searchProductLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);

		createActionMenu();
	}
	@Override
	public void createActionMenu() {


		// Fills slot 0 with the advanced-search entry and then lets the base class build the menu;
		// updateFields calls this on every rebuild.
		actionMenuItems = new ActionMenuItem[3];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
		        PrivateLabelConstantsBO.SEARCH.getName(),
				R.string.icon_text_adv_search, new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							updateAdvancedSearchProductLayout();
						}

		});
		super.createActionMenu();
	}



	/**
	 * Scans the whole list and keeps the last store with the id; null when none or no list.
	 */
	public ParcelableStore getStoreByID(long id) {
		ParcelableStore theStore = null;
		if(storeList != null) {
			Iterator<ParcelableStore> i = storeList.iterator();
			while(i.hasNext()) {
				ParcelableStore tpc = (ParcelableStore)i.next();
				if(tpc.getStoreId() == id) {
					theStore = tpc;
				}
			}
		}
		return theStore;
	}


	/**
	 * Swaps the simple bar for the advanced panel and binds its buttons again each time, replacing
	 * the earlier listeners.
	 */
	private void updateAdvancedSearchProductLayout() {
		searchProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
		final Button advCancelButton = (Button)findViewById(R.id.advanced_search_cancel);

		final Button advSearchButton = (Button)findViewById(R.id.advanced_search_search);
		ImageView scanImage = (ImageView)findViewById(R.id.advanced_search_scan_img);

		advSearchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {

				ParcelableStoreSearch searchStore = new ParcelableStoreSearch();
				searchStore.setOpenSearchText(advName.getText().toString());
				// The simple search field is cleared; only the panel's name text is sent.
				searchText.setText("");
				searchStoreList(searchStore);
			}
		});

		advCancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				searchProductLayout.setVisibility(View.VISIBLE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});

	}


	@Override
	public void onBackPressed() {
		finish();
	}



}
