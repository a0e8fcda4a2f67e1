/*
 * Shows a searchable table of users, with one row per user and one column per maintenance service
 * holding a status icon, and lets the caller either pick a user or open that user's detail screen.
 * createUI reads launch extras that choose the mode and the user-type filter, then starts an
 * open-text search with an empty string. Query results of the user-list type are handled in
 * updateFields(BaseQueryResultsDTO), which stores the list in userList and rebuilds the header and
 * rows. A row click either returns the chosen user in a result intent or opens UserViewActivity,
 * whose result can close this screen too. The simple and advanced search panels share the
 * userSearch criteria and are switched by visibility.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserListActivity extends BaseActivity
{
	/**
	 * Distinct request codes that onActivityResult uses to tell apart which child screen is
	 * answering.
	 */
	private static final int		QR_CODE_REQUESTCODE		= 2131;
	private static final int		VIEW_EQUIPMENT_REQUESTCODE	= 2132;
	private static final int		ADD_EQUIPMENT_REQUESTCODE	= 2133;

	private TableLayout				assetListTable, assetListHeaderTable;
	private ImageView				advancedSearchImage;
	private LinearLayout			listLinearView, searchProductLayout, addProductLayout, advancedSearchProductLayout;
	private ImageView				searchButton;
	private EditText				searchText;

	private List<ParcelableRecipient>			userList;
	/**
	 * Last search criteria; the no-argument searchUserList resends it unchanged, so it must be set
	 * before that call.
	 */
	private UserSearchDTO			userSearch;
	private Vector					maintenanceAssetList;
	private List<ParcelableIdName>				customStatusList;

	/**
	 * Set by a row click just before the user is returned or shown, so it always points at the
	 * most recently clicked row's user.
	 */
	private ParcelableRecipient					currentUser			= null;
	private int						searchMode			= 1;
	private boolean					userFieldFlag		= false;
	private String					actionItemScanContent	= null;
	private boolean					selectLoadUserFlag	= false;

	private List<ParcelableProductCategory> productCategoryList;

	/**
	 * A value of 0 means no user-type filter: every user gets a row, and service columns come from
	 * the matching list for type 0 rather than from a per-type list.
	 */
	private long					userTypeId			= 0;
	private ParcelableCheckListItem				 checkListItem;
	private ParcelableCheckListItemResult		checkListItemResult;


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void createUI()
	{
		layoutId = R.layout.user_list;
		title = getResources().getString(R.string.user_list_title);

		setContentView(layoutId);

		// Each extra is optional and keeps its field default when absent; the two checklist
		// parcels are read only when selectLoadUserFlag is present, since only that mode sends
		// them back.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey("searchMode"))
			{
				searchMode = extras.getInt("searchMode");
			}
			if (extras.containsKey("userTypeId"))
			{
				userTypeId = extras.getLong("userTypeId");
			}
			if (extras.containsKey("userFieldFlag"))
			{
				userFieldFlag = extras.getBoolean("userFieldFlag");
			}
			if (extras.containsKey("selectLoadUserFlag"))
			{
				selectLoadUserFlag = extras.getBoolean("selectLoadUserFlag");
				checkListItem = 	extras.getParcelable("checkListItem");
				checkListItemResult = 	extras.getParcelable("checkListItemResult");
			}
			if (extras.containsKey("scanContent"))
			{
				actionItemScanContent = extras.getString("scanContent");
			}
		}

		// Builds the table from whatever queryResult already holds before the fresh search below
		// replaces it.
		updateFields(queryResult);

		// An empty search string asks for the unfiltered user list when the screen opens.
		searchUserList("");

		useNaturalOrientation = true;
	}

	// ////////////////////////////////////////////////////////////////////
	// Search functions
	// ////////////////////////////////////////////////////////////////////
	private void searchUserList(String searchString)
	{
		// A new task per search is required, because an Android AsyncTask instance can be executed
		// only once.
		BaseAsyncTask bAsyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO bQR = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_USER_LIST);

		// Replaces the stored criteria with an open-text-only search, discarding any name set by
		// the advanced panel.
		userSearch = new UserSearchDTO();
		userSearch.setOpenSearchString(searchString);

		bQR.addAttribute("userSearch", userSearch);

		bAsyncTask.execute(bQR);
	}

	private void searchUserList()
	{
		BaseAsyncTask bAsyncTask = new BaseAsyncTask(this);

		BaseQueryRequestDTO bQR = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_USER_LIST);

		bQR.addAttribute("userSearch", userSearch);

		bAsyncTask.execute(bQR);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO bQR)
	{
		RalmeToAndroidApplication wobiWorkApp = (RalmeToAndroidApplication) getApplication();

		// Only user-list results replace queryResult and userList; any other query type just
		// rebuilds the table from the current userList.
		if (bQR.getQueryType() == QueryTypeEnum.QUERY_SEARCH_USER_LIST)
		{
			queryResult = bQR;
			userList = ((ListQueryResultsDTO)bQR).getList();
			// When the new list is null or empty the table is not rebuilt, so the previous rows
			// stay on screen although userList now holds the empty result.
			if (userList != null && userList.size() != 0)
			{
				updateFields();
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT)
						.show();
			}
		}
		else
		{
			updateFields();

			searchProductLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// Update fields functions
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Function to create Header Row Creates widgets to create a row in the main table grid
	 */
	public void createHederRow()
	{
		final		float scale = getResources().getDisplayMetrics().density;
		// Converts 70 density-independent pixels to pixels, rounding to nearest; at density 2.0
		// this is 70 * 2 + 0.5 = 140.5, truncated to 140.
		int			rowHeight = (int)(70 * scale + 0.5f);
		TextView	tv;
		TableRow	tr;
		Vector		maintenanceServiceList;

		tr = new TableRow(this);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(4, 4, 4, 4);

		tr.setWeightSum(1.0f);
		tr.setLayoutParams(lp);

		RalmeToAndroidApplication wobiWorkApp = (RalmeToAndroidApplication) getApplication();
		// Uses the same service-list choice as createRow, so header columns line up with the
		// status cells of each row.
		if(userTypeId > 0){
			maintenanceServiceList = wobiWorkApp.getEntityMaintenanceServiceList(RalmeToEntityType.USER.getId(),
					userTypeId);
		}else{
			maintenanceServiceList = wobiWorkApp.getMatchingEntityMaintenanceServiceList(RalmeToEntityType.USER.getId(),
					0);
		}
		
		if (maintenanceServiceList != null && maintenanceServiceList.size() > 0)
		{
			tv = new TextView(this);
			tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, 0.4f));
			tv.setText(getResources().getString(R.string.asset_list_header));
			tr.addView(tv);						
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setBackgroundResource(R.drawable.asset_cell_shape);
			
			tv.setTextColor(Color.BLACK);
			tv.setTextAppearance(this, R.style.tableHeaderAppearance);
			
			boolean customStatusExist = false;
			// The extra custom-status column appears only if at least one entry of
			// customStatusList has a non-empty color.
			if(customStatusList != null){						
				for(ParcelableIdName cd2 : customStatusList){
					if ((cd2.getColor() != null) && (cd2.getColor().length()>0)){
						customStatusExist = true;
					}
				}
			}
			
			int numberOfServices = maintenanceServiceList.size();
			float s1 = (float) 0.6; // the rest of the row
			if (
					customStatusExist
					)
			{
				numberOfServices +=1;
			}
				
			// The name column takes 0.4 of the weight sum and the rest is split evenly; for 3
			// services plus a custom-status column, each gets 0.6 / 4 = 0.15.
			float s3 = s1 / (float) (numberOfServices);
		
			if (
					customStatusExist
					)
			{
				tv = new TextView(this);
				tv.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.FILL_PARENT, s3));
				tv.setText(getResources().getString(R.string.asset_custom_status));
				
				tr.addView(tv);
				tv.setBackgroundResource(R.drawable.asset_cell_shape);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(14);
				tv.setSingleLine(false);
				tv.setGravity(Gravity.TOP);				
			}
			
 
			for(int i=0; i < maintenanceServiceList.size(); i++)
			{
				MaintenanceServiceDTO m = (MaintenanceServiceDTO) maintenanceServiceList.get(i);
				if (m != null)
				{
					tv = new TextView(this);
					tv.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.FILL_PARENT, s3));
					// Prefers the short name; when both names are null the header cell is still
					// added, empty, to keep the columns aligned.
					if (m.getShortName() != null && !m.getShortName().isEmpty())
					{
						tv.setText(m.getShortName());
					}
					else if (m.getMaintenanceName() != null)
					{
						tv.setText(m.getMaintenanceName());
					}
					tr.addView(tv);
					tv.setBackgroundResource(R.drawable.asset_cell_shape);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(14);
					tv.setSingleLine(false);
					tv.setGravity(Gravity.TOP);
				}
			}	
			
		}
		// The row is added even when there are no services, in which case it stays empty.
		assetListHeaderTable.addView(tr);
	}

	
	public void createRow(TableLayout mainTable, final ParcelableRecipient user)
	{
		// With a type filter active, users of other types get no row at all.
		if(userTypeId > 0 && user.getUserTypeId() != userTypeId){
			return;
		}
		
		final float	scale	= getResources().getDisplayMetrics().density;
		// Data rows are 50 dp high, shorter than the 70 dp header.
		int			rowHeight = (int)(50 * scale + 0.5f);
		TextView	tv;
		TableRow	tr;
		Vector		maintenanceServiceList;


		RalmeToAndroidApplication wobiWorkApp = (RalmeToAndroidApplication) getApplication();
		
		// prepare quick a hash map with grouped status from service identifier
		Map<Long, ParcelableEntityMaintenance>	map = new HashMap<Long, ParcelableEntityMaintenance>();
		List<ParcelableEntityMaintenance> listMaint = user.getEntityMaintenanceList();
		if(listMaint != null)
		{
			for(ParcelableEntityMaintenance m : listMaint)
			{
				// Entries are keyed by service type id and later ones overwrite earlier ones with
				// the same id, so the last entry per service wins.
				map.put(m.getMaintenanceServiceTypeId(), m);
			}
		}

		if(userTypeId > 0){
			maintenanceServiceList = wobiWorkApp.getEntityMaintenanceServiceList(RalmeToEntityType.USER.getId(),
					userTypeId);
		}else{
			maintenanceServiceList = wobiWorkApp.getMatchingEntityMaintenanceServiceList(RalmeToEntityType.USER.getId(),
					0);
		}
		
		tr = new TableRow(this);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(4, 4, 4, 4);
		tr.setWeightSum(1.0f);
		tr.setLayoutParams(lp);

		int numberOfServices = 0;
		if (maintenanceServiceList != null && maintenanceServiceList.size() > 0)
		{
			numberOfServices = maintenanceServiceList.size();
		}
		// first cell where we place the name of the user
		tv = new TextView(this);
		
		// Without service columns the name cell takes the whole weight sum of 1.0 instead of 0.4.
		if (numberOfServices>0){
			tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, 0.4f));
		} else {
			tv.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, 1.0f));
			}	

		tv.setTextAppearance(this, R.style.asset_grid_view_name);		
		tv.setText(user.getName());
		tr.addView(tv);

		// now service cells....
		if (maintenanceServiceList != null && maintenanceServiceList.size() > 0)
		{
			boolean statusWasSet = false;

			float s1 = (float) 0.6; // the rest of the row
			// Same split as the header but without a custom-status column; with 3 services each
			// cell gets 0.6 / 3 = 0.2.
			float s3 = s1 / (float) (numberOfServices);
			
			for (int i = 0; i < maintenanceServiceList.size(); i++)
			{
				// lookup the status of the maintenance service in the same order as service list
				MaintenanceServiceDTO m = (MaintenanceServiceDTO) maintenanceServiceList.get(i);
				ParcelableEntityMaintenance	st = null;
				
				if (m != null)
				{
					// Looks up the user's maintenance entry by the service id, taking the services
					// in the column order of the header.
					if( map.containsKey(m.getMaintenanceServiceId()) )
					{
						st = map.get(m.getMaintenanceServiceId());
					}
						
				}
				if (st != null)
				{
					LinearLayout linearLayoutTemp = new LinearLayout(this);
					linearLayoutTemp.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, s3));
					linearLayoutTemp.setOrientation(LinearLayout.HORIZONTAL);
					linearLayoutTemp.setBackgroundResource(R.drawable.asset_cell_shape);

					ImageView icon = new ImageView(this);
					icon.setLayoutParams(new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2));
					linearLayoutTemp.addView(icon);

					// Only statuses 1, 2 and 3 get an icon; any other value leaves the icon view
					// empty inside its bordered cell.
					switch (st.getStatus())
					{
						case 1:
							// green
							icon.setImageDrawable(getResources().getDrawable(R.drawable.assets_ok));
							break;
						case 2:
							// yellow
							icon.setImageDrawable(getResources().getDrawable(R.drawable.assets_warning));
							break;
						case 3:
							// red
							icon.setImageDrawable(getResources().getDrawable(R.drawable.assets_error));
							break;
					}
					
					linearLayoutTemp.setGravity(Gravity.CENTER);
					tr.addView(linearLayoutTemp);							
					statusWasSet = true;
				}
				else
				{
					// or empty cell
					LinearLayout linearLayoutTemp = new LinearLayout(this);
					linearLayoutTemp.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, s3));
					linearLayoutTemp.setOrientation(LinearLayout.HORIZONTAL);
					linearLayoutTemp.setBackgroundResource(R.drawable.asset_cell_shape);

					TextView cell = new TextView(this);
					cell.setLayoutParams(new LinearLayout.LayoutParams(rowHeight / 4, LinearLayout.LayoutParams.FILL_PARENT));
					linearLayoutTemp.addView(cell);
					cell.setText("  ");
					cell.setTextColor(Color.BLACK);
					
					linearLayoutTemp.setGravity(Gravity.CENTER);
					tr.addView(linearLayoutTemp);							
				}
			}

			// Appends one more blank 0.6-weight cell after the service cells when none of them
			// showed a status.
			if (!statusWasSet) // and in the case of statuses empty..... still add cells to the right
			{
				TextView code = new TextView(this);
				code.setLayoutParams(new TableRow.LayoutParams(0, rowHeight, 0.6f));
				code.setTextColor(Color.BLACK);
				code.setText("");
				code.setGravity(Gravity.CENTER_VERTICAL);
				code.setBackgroundResource(R.drawable.asset_cell_shape);	
				
				tr.addView(code);

			}
		}

		final ParcelableRecipient currentUserTmp = user;
		tr.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				currentUser = currentUserTmp;
				// userFieldFlag wins over selectLoadUserFlag when both are set; this mode returns
				// the id as a string together with the parcel and the name.
				if (userFieldFlag)
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("USER_ID", "" + currentUser.getId());
					returnIntent.putExtra("user", currentUser);
					returnIntent.putExtra("ASSET_NAME", currentUser.getName());
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}else if (selectLoadUserFlag)
				{
					// Returns the chosen user's id along with the checklist parcels received at
					// launch, so the caller gets back the item it was filling in.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("loadEventUserId", currentUser.getId());
					returnIntent.putExtra("checkListItem", checkListItem);
					returnIntent.putExtra("checkListItemResult", checkListItemResult);
					
					setResult(Activity.RESULT_OK, returnIntent);
					finish();

				}
				else
				{
					Intent intent = new Intent(UserListActivity.this, UserViewActivity.class);
					intent.putExtra("user", currentUser);
					// The answer arrives in onActivityResult under VIEW_EQUIPMENT_REQUESTCODE and
					// can close this list.
					UserListActivity.this.startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
				}
			}
		});

		assetListTable.addView(tr);
	}

	/**
	 * Looks up all views again, clears both tables and rebuilds them, so it can be called
	 * repeatedly; it must run before any panel-switching method, because those use the layout
	 * fields it sets.
	 */
	public void updateFields()
	{
		RalmeToAndroidApplication	wobiWorkApp = (RalmeToAndroidApplication) getApplication();

		wobiWorkApp.getCurrencySymbol();
		assetListTable = (TableLayout) findViewById(R.id.asset_list_table);
		assetListHeaderTable = (TableLayout) findViewById(R.id.asset_list_header_table);

		searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);
		addProductLayout = (LinearLayout) findViewById(R.id.add_product_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.advanced_search_product_layout);

		Vector maintenanceServiceList = wobiWorkApp.getEntityMaintenanceServiceList(RalmeToEntityType.USER.getId(),
				0);

		assetListTable.removeAllViews();
		assetListHeaderTable.removeAllViews();

		// The header is built only if the type-0 service list is non-empty, even though
		// createHederRow itself picks its columns by userTypeId.
		if (maintenanceServiceList != null && maintenanceServiceList.size() > 0)
		{
			createHederRow();
		}

		if(userList != null)
		{
			// Rows are created in list order; createRow may skip users that fail the type filter.
			Iterator<ParcelableRecipient> itr = userList.iterator();
			while (itr.hasNext())
			{
				ParcelableRecipient next = itr.next();
				createRow(assetListTable, next);
			}
		}

		searchButton = (ImageView) findViewById(R.id.search_product);
		advancedSearchImage = (ImageView) findViewById(R.id.advanced_search_product);
		searchText = (EditText) findViewById(R.id.search_product_string);

		// Listeners are bound again on every rebuild, each replacing the previous one on the same
		// view.
		searchButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchUserList(searchText.getText().toString());
			}
		});

		advancedSearchImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateAdvancedSearchProductLayout();
			}
		});

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, new OnClickListener()
				{
					public void onClick(View v)
					{
						// Cancel is reported as RESULT_OK with cancelled set to true, so callers
						// must check the extras rather than the result code.
						Intent intent = new Intent();
						intent.putExtra("BACKTO_RESULT", true);
						intent.putExtra("cancelled", true);
						UserListActivity.this.setResult(Activity.RESULT_OK, intent);
						UserListActivity.this.finish();
					}
				});

		searchProductLayout.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.GONE);

		createActionMenu();
	}

	@Override
	public void createActionMenu()
	{
		int startPos = 0;

		// Fifteen slots are reserved but only the first two are filled here, before the base
		// implementation runs.
		actionMenuItems = new ActionMenuItem[15];
		
		actionMenuItems[startPos++] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search),PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new OnClickListener()
		{
			public void onClick(View v)
			{
				updateAdvancedSearchProductLayout();
			}
		});

		actionMenuItems[startPos++] = new ActionMenuItem(this.getDrawableId("back", R.drawable.back),PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("BACKTO_RESULT", true);
				intent.putExtra("cancelled", true);
				UserListActivity.this.setResult(Activity.RESULT_OK, intent);
				UserListActivity.this.finish();
			}
		});
		super.createActionMenu();
	}

	/**
	 * Linear scan that keeps the last match, so with duplicate ids the later user is returned;
	 * returns null when userList is null or nothing matches.
	 */
	public ParcelableRecipient getUserByID(long id)
	{
		ParcelableRecipient user = null;
		if(userList != null)
		{
			Iterator<ParcelableRecipient> itr = userList.iterator();
			while (itr.hasNext())
			{
				ParcelableRecipient tempUser = itr.next();
				if (tempUser.getId() == id)
				{
					user = tempUser;
				}
			}
		}
		return user;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Hides the simple and add panels and shows the advanced one; the buttons are bound again each
	 * time it is opened.
	 */
	private void updateAdvancedSearchProductLayout()
	{
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);

		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		Button advCancel = (Button) findViewById(R.id.advanced_search_cancel);
		Button advSearch = (Button) findViewById(R.id.advanced_search_search);

		advSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Starts fresh criteria, sets both the open string and the name to the typed text,
				// then sends them through the no-argument search.
				userSearch = new UserSearchDTO();
				userSearch.setOpenSearchString(advName.getText().toString());
				userSearch.setName(advName.getText().toString());
				searchUserList();
			}
		});

		advCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel only switches back to the simple panel; userSearch and the table are left
				// as they were.
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		RalmeToAndroidApplication	wobiWorkApp = (RalmeToAndroidApplication) getApplication();
		// A non-empty scan result fills the search box and starts a search; an empty scan or a
		// cancelled scan closes the screen only for users without access to SEARCH_EQUIPMENT.
		if (requestCode == QR_CODE_REQUESTCODE)
		{
			if (resultCode == RESULT_OK)
			{
				String	scanResult = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");

				if ((scanResult != null) && (scanResult.length() > 0))
				{
					searchText.setText(scanResult);
					searchUserList(scanResult);
				}
				else if (!wobiWorkApp.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT))
				{
					finish();
				}
			}
			else if (!wobiWorkApp.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT))
			{
				// Handle Cancel
				finish();
			}
		}
		else if (requestCode == ADD_EQUIPMENT_REQUESTCODE)
		{
			// Any answer from the add screen closes this list, whatever its result code.
			finish();
		}
		else if (requestCode == VIEW_EQUIPMENT_REQUESTCODE)
		{
			int backToValue = 0;
			// The intent extras are read only for RESULT_OK; any other result keeps the list open.
			if (resultCode == RESULT_OK)
			{
				backToValue = intent.getIntExtra("finishValue", 0);
			}
			// A finishValue of 1 from the detail screen closes this list as well; any other value
			// keeps it open.
			if (backToValue == 1)
			{
				finish();
			}
		}
	}


	@Override
	public void onBackPressed()
	{
		// Finishes without setting a result, so the caller receives Android's default
		// RESULT_CANCELED with no data, unlike the cancel buttons, which return RESULT_OK.
		finish();
	}

}
