/*
 * Shows assets (installed products) as a table with a name column, an optional custom-status
 * column and one column per maintenance service, and lets the user search, scan, add or open
 * assets. createUI fills equipmentList from intent extras, from the application-wide cached list
 * (filtered by assetTypeId) or from a background BaseAsyncTask search. Each query result comes
 * back to updateFields(BaseQueryResultsDTO), which dispatches on the query type and redraws
 * through updateFields(), createHederRow and createRow. assetSearch keeps the last search
 * criteria, so returning from the add or detail screens reruns that search to refresh the table.
 * In picker mode (assetFieldFlag) a tapped row is handed back to the caller instead of being
 * opened.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds on FormEditBaseActivity, whose inherited fields layoutId, title, queryResult,
 * footerItems, actionMenuItems and customPropertiesTableLayout are set and read throughout this
 * class.
 */
public class AssetListActivity extends FormEditBaseActivity {
    /**
     * onActivityResult matches these request codes to tell apart scanner, detail view,
     * add-from-scan and add-asset results, so the four values must stay distinct.
     */
    private static final int QR_CODE_REQUESTCODE = 2131;
    private static final int VIEW_EQUIPMENT_REQUESTCODE = 2132;
    private static final int ADD_EQUIPMENT_REQUESTCODE = 2133;
    private static final int ADD_ASSET_REQUESTCODE = 2134;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private TableLayout assetListTable;
    private LinearLayout listLinearView;
    private ParcelableCustomer customer ;
    private ImageView scanButton;
    private LinearLayout addProductLayout;
    private LinearLayout searchProductLayout;
    private LinearLayout advancedSearchProductLayout;
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private ImageView assetListViewImage;
    private ParcelableWorkOrder workOrder ;
    private ParcelableEquipmentSearch assetSearch;
    private ParcelableInstalledProduct currentEquipment = null;
    /**
     * Assets currently shown. Each search result replaces it, and updateFields() sorts it by name
     * in place before drawing.
     */
    List<ParcelableInstalledProduct> equipmentList = null;
    /**
     * A value of 2 opens the scanner at start instead of loading a list. Any other value loads the
     * cached list or runs a search.
     */
    private int searchMode = 1;
    /**
     * When true the screen acts as a picker: tapping a row returns the asset to the caller rather
     * than opening its detail screen.
     */
    private boolean assetFieldFlag = false;
    private ImageView advancedSearchImage;
    private EditText searchText;
    private ImageView searchButton;
    private EditText scanText;
    /**
     * Scanned value passed in by the caller. While it is non-empty, a single search match opens
     * that asset directly and no match opens the add screen with this value.
     */
    private String actionItemScanContent = null;
    private String assetNameSingular;
    private String assetNamePlural;
    private TableLayout assetListHeaderTable;
    /**
     * Filled asynchronously by getAssetStatusList. Until it arrives, rows are drawn without the
     * status column.
     */
    private List<ParcelableIdName> customStatusList;
    private Vector maintenanceAssetList;
    private List<ParcelableProductCategory> productCategoryList;
    /**
     * 0 means no type filter. A positive id limits searches and cached-list loading to that type,
     * and it also keeps the list out of the app-wide cache.
     */
    private long assetTypeId = 0;

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void createUI() {
        
        // Title precedence runs from the default string, to the app's plural name for assets, to
        // the typePlural extra. Each override applies only when it is non-empty.
        layoutId = R.layout.asset_list;
        title = getResources().getString(R.string.asset_list_title);
        
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        String ralmeToEntityName = app.getEntityPlural(RalmeToEntityType.ASSET.getId());
        if (ralmeToEntityName != null && !ralmeToEntityName.isEmpty()) {
            title = ralmeToEntityName;
        }
        
        setContentView(layoutId);

        // Every extra is optional. typeSingular and typePlural are read only when assetTypeId is
        // present.
        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
            if ( extras.containsKey("customer")) {
                customer  = extras.getParcelable("customer");
            }
            if ( extras.containsKey("workOrder")) {
                workOrder  = extras.getParcelable("workOrder");
            }
            if ( extras.containsKey("searchMode")) {
                searchMode  = extras.getInt("searchMode");
            }
            if ( extras.containsKey("assetFieldFlag")) {
                assetFieldFlag  = extras.getBoolean("assetFieldFlag");
            }
            if ( extras.containsKey("scanContent")) {
                actionItemScanContent = extras.getString("scanContent");
            }
            
            if ( extras.containsKey("assetList")) {
                equipmentList  = extras.getParcelableArrayList("assetList");
            }
            
            if ( extras.containsKey("assetTypeId")) {
                assetTypeId = extras.getLong("assetTypeId");
                if ( extras.containsKey("typeSingular")) {
                    assetNameSingular = extras.getString("typeSingular");
                }
                if ( extras.containsKey("typePlural")) {
                    assetNamePlural = extras.getString("typePlural");
                    if (assetNamePlural != null && !assetNamePlural.isEmpty()) {
                        title = assetNamePlural;
                    }
                }
            }
            
        }
        useNaturalOrientation = true;

        // Loading order: a non-empty assetList extra is used as it is. Otherwise searchMode 2
        // opens the scanner, and any other mode takes the app-wide cached list, filtered to
        // assetTypeId when positive, falling back to a server search when that yields nothing.
        // Example: a cache of 10 assets with 3 of type 7 and assetTypeId 7 gives a 3-row list with
        // no query.
        if (equipmentList == null || equipmentList.size() <= 0) {
            if ( searchMode == 2 ) {
                // The scanner's answer arrives in onActivityResult under QR_CODE_REQUESTCODE,
                // which searches for the scanned content.
                scan(QR_CODE_REQUESTCODE);
            } else {
                if (app.getAssetList() != null) {
                    if (assetTypeId > 0) {
                        List<ParcelableInstalledProduct> typeList = new ArrayList<>();
                        for (ParcelableInstalledProduct asset : app.getAssetList()) {
                            if (asset.getTypeId() == assetTypeId) {
                                typeList.add(asset);
                            }
                        }
                        equipmentList = typeList;
                    } else {
                        equipmentList = app.getAssetList();
                    }
                }
                if ( equipmentList == null || equipmentList.size() <= 0 ) {
                    // With scan content the search runs on that value, so updateFields can jump
                    // straight to the match or to the add screen. Otherwise an empty description
                    // searches with no text filter.
                    if ( actionItemScanContent != null && !actionItemScanContent.isEmpty()) {
                        searchEquipmentList(actionItemScanContent);
                    } else {
                        searchEquipmentList("");
                    }
                }
            }
        }
        // The status request runs in the background, and its handler in updateFields only stores
        // the list. Status colors therefore appear on the next redraw, not necessarily on the
        // first one.
        getAssetStatusList();
        // Passes the inherited queryResult through the same dispatcher that background results
        // use.
        updateFields( queryResult );
    }

    public void getAssetStatusList() {
        // The result of this custom status list query is handled in the
        // QUERY_GET_CUSTOM_STATUS_LIST branch of updateFields.
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        queryRequest.addAttribute("customStatusType", 14);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        // This request runs with setProcessError(false) and no progress dialog. A failed result
        // leaves customStatusList unchanged, because the handler stores only STATUS_SUCCESS
        // results.
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(queryRequest );
    }
    
    /**
     * A fresh criteria object with the description and the current type filter is stored in
     * assetSearch before the query runs, so later refreshes repeat the same search.
     */
    private void searchEquipmentList(String searchString) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = null;
        queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        assetSearch = new ParcelableEquipmentSearch();
        assetSearch.setDesc(searchString);
        assetSearch.setAssetTypeId(assetTypeId);
        queryRequest.addAttribute("searchEquipment", assetSearch);
        baseAsyncTask.execute(queryRequest );
    }

    /**
     * Sends currentEquipment with a remove flag and a customer id, and updateFields closes the
     * screen when the result arrives. currentEquipment must be set first, as row taps and
     * single-match results do.
     */
    private void updateEquipment(boolean removeFlag, long customerId) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS);
        queryRequest.addAttribute("installedProduct", currentEquipment);
        queryRequest.addAttribute("removeFlag", removeFlag);
        queryRequest.addAttribute("customerId", customerId);

        baseAsyncTask.execute(queryRequest);

    }

    /**
     * Reuses the caller's criteria object: it becomes assetSearch and receives the current
     * assetTypeId, so the same object is both sent and kept for refreshes.
     */
    private void searchEquipmentList(ParcelableEquipmentSearch searchEquipment) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = null;
        queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        assetSearch = searchEquipment;
        assetSearch.setAssetTypeId(assetTypeId);
        queryRequest.addAttribute("searchEquipment", searchEquipment);
        baseAsyncTask.execute(queryRequest );
    }

    @SuppressWarnings("unchecked")
    public void updateFields(BaseQueryResultsDTO result) {
        Intent intent = null;
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        // Search results are handled by match count. One match with scan content opens that asset
        // directly. One match without it redraws the list and, when no type filter is set, caches
        // it app-wide. Several matches
        // redraw without caching. No match with scan content opens the add screen with the scanned
        // value. No match otherwise shows a toast, and the screen closes if the user lacks
        // SEARCH_EQUIPMENT access.
        if ((result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST)) {
            queryResult = result;
            // A search result is cast to ListQueryResultsDTO. A null list is treated like an empty
            // one and goes to the no-match branch.
            List<ParcelableInstalledProduct> equipmentWorkList = (List <ParcelableInstalledProduct> ) ((ListQueryResultsDTO) result).getList();
            equipmentList = equipmentWorkList;
            if (equipmentWorkList != null && equipmentWorkList.size() != 0) {
                if ( equipmentWorkList.size() == 1 ) {
                    if ( actionItemScanContent != null && actionItemScanContent.length() > 0 ) {
                        // The stored criteria become an empty search, so the refresh after the
                        // detail screen returns runs without the scanned text.
                        assetSearch = new ParcelableEquipmentSearch();
                        currentEquipment = equipmentWorkList.get(0);
                        intent = new Intent(this, InstalledProductActivity.class);
                        intent.putExtra("customer", customer);
                        setWorkOrderIntent(intent, workOrder);
                        intent.putExtra("installedProduct", currentEquipment);
                        startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
                    } else {
                        // updateFields() must run before the visibility calls below, because it is
                        // where searchProductLayout and the other panels are looked up.
                        updateFields();
                        // Only unfiltered lists are cached, so a typed subset never replaces the
                        // full list that createUI reads from the application.
                        if (assetTypeId <= 0) {
                            app.setAssetList(equipmentWorkList);
                        }
                        searchProductLayout.setVisibility(View.VISIBLE);
                        addProductLayout.setVisibility(View.GONE);
                        advancedSearchProductLayout.setVisibility(View.GONE);
                    }
                } else {
                    updateFields();
                    searchProductLayout.setVisibility(View.VISIBLE);
                    addProductLayout.setVisibility(View.GONE);
                    advancedSearchProductLayout.setVisibility(View.GONE);
                }
            } else {
                if ( actionItemScanContent != null && actionItemScanContent.length() > 0 ) {
                    Toast toast = Toast.makeText(this, this.getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT); 
                    toast.show();
                    intent = new Intent(this, AddInstalledProductActivity.class);
                    // Work order extras are added only when a work order exists. The scanned value
                    // is passed on under actionItemScanContent.
                    if ( workOrder != null ) {
                        setWorkOrderIntent(intent, workOrder);
                    }
                    intent.putExtra("actionItemScanContent", actionItemScanContent);
                    startActivityForResult(intent, ADD_EQUIPMENT_REQUESTCODE);
                } else {
                    Toast toast = Toast.makeText(this, this.getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT); 
                    toast.show();
                    // Users without SEARCH_EQUIPMENT access leave the screen after an empty
                    // result. Other users stay and can search again.
                    if (!app.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT) ) {
                        finish();
                    }
                }
            }
        } else if ((result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST)) {
            // Only a successful result replaces the status list, so a failed one keeps any earlier
            // list.
            if ( result.getStatus() == QueryResultStatusType.STATUS_SUCCESS ) {
                customStatusList = (List <ParcelableIdName> ) ((ListQueryResultsDTO) result).getList();
            }
              
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS) {
            // A status change result closes the screen whatever its status.
            finish();
           
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            if ( result.getStatus() == QueryResultStatusType.STATUS_SUCCESS ) {
                // Both spinners are rebuilt: categories from the new list, and subcategories for
                // id 0, the "all" entry. That gives only the "all" subcategory item unless a
                // category itself has id 0.
                productCategoryList = (List <ParcelableProductCategory> ) ((ListQueryResultsDTO) result).getList();
                updateCategory();
                updateSubCategory(0);
            }
            
        } else {
            // Any other query type redraws the table from the current equipmentList.
            updateFields();
        }
    }
    
    /**
     * Builds the single header row. The name cell takes weight 0.4, and the optional status cell
     * and the service cells share the remaining 0.6 equally. Example: 3 services plus a status
     * column give serviceCount 4 and 0.15 per cell.
     */
    public void createHederRow() {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 0, 4, 4);
        row.setWeightSum(1);
        row.setLayoutParams(params);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 70 dp to pixels, with the added 0.5 rounding to the nearest pixel. At density
        // 2.0 this is 140.5, truncated to 140.
        int dp = (int) (70 * scale + 0.5f);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        Vector maintenanceServicelist = app.getMaintenanceServiceList(); 
        
        if (maintenanceServicelist != null && maintenanceServicelist.size() > 0) {
            TextView assetName = new TextView(this);            
            assetName.setLayoutParams(new TableRow.LayoutParams(0, dp, .4f));
            assetName.setText(getResources().getString(R.string.asset_list_header));
            row.addView(assetName);
            assetName.setPadding(1, 1, 0, 1);
            assetName.setGravity(Gravity.CENTER_VERTICAL);
            assetName.setBackgroundResource(R.drawable.asset_cell_shape);
            assetName.setTextColor(Color.BLACK);
            assetName.setTextAppearance(this, R.style.tableHeaderAppearance);
            // The status column is shown only if at least one custom status has a non-empty color.
            // createRow applies the same test, so header and rows agree on that column.
            boolean statusFlag = false;
            if ( customStatusList != null ) {
                for (ParcelableIdName customStatus: customStatusList)  {
                    if ( customStatus.getColor() != null && customStatus.getColor().length() > 0 ) {
                        statusFlag = true;
                    }
                }
            }
            float maintenanceWeight = .6f;
            int serviceCount = maintenanceServicelist.size();
            if ( statusFlag ) {
                serviceCount++;
            }
            maintenanceWeight=maintenanceWeight/serviceCount;
            if ( statusFlag ) {
                TextView  maintenanceStatus = new TextView(this);
                maintenanceStatus.setLayoutParams(
                        new TableRow.LayoutParams(
                                1,
                                TableRow.LayoutParams.MATCH_PARENT, maintenanceWeight));
                maintenanceStatus.setText(getResources().getString(R.string.asset_custom_status));
                row.addView(maintenanceStatus);
                maintenanceStatus.setBackgroundResource(R.drawable.asset_cell_shape);
                maintenanceStatus.setTextColor(Color.BLACK);
                maintenanceStatus.setTextSize(14.0f);
                maintenanceStatus.setSingleLine(false);
                maintenanceStatus.setGravity(Gravity.TOP);   
            }
            for (int m_i = 0 ; m_i < maintenanceServicelist.size(); m_i++) {
                MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO)maintenanceServicelist.get(m_i);
                if ( maintenanceService != null ) {
                    TextView  maintenanceStatus = new TextView(this);            
                    maintenanceStatus.setLayoutParams(
                            new TableRow.LayoutParams(
                                    1,
                                    TableRow.LayoutParams.MATCH_PARENT, maintenanceWeight));
                    // The short name is preferred and the full name is the fallback. A service
                    // with neither gets an empty header cell.
                    if (maintenanceService.getShortName() != null && !maintenanceService.getShortName().isEmpty()) {
                        maintenanceStatus.setText(maintenanceService.getShortName());
                    } else if (maintenanceService.getMaintenanceName() != null) {
                        maintenanceStatus.setText(maintenanceService.getMaintenanceName());
                    }
                    row.addView(maintenanceStatus);
                    maintenanceStatus.setBackgroundResource(R.drawable.asset_cell_shape);
                    maintenanceStatus.setTextColor(Color.BLACK);
                    maintenanceStatus.setTextSize(14.0f);
                    maintenanceStatus.setSingleLine(false);
                    maintenanceStatus.setGravity(Gravity.TOP);   
                }
            }
        }
        // The row is added even when the service list is empty, though updateFields calls this
        // method only when the list is not.
        assetListHeaderTable.addView(row);   
        
    }
    /**
     * Builds one table row for an asset: a name cell, an optional status dot, then one cell per
     * maintenance service with an icon from the asset's matching maintenance record or a blank.
     * The row's click listener either returns the asset in picker mode or opens its detail screen.
     */
    public void createRow(TableLayout assetTable, final ParcelableInstalledProduct asset, int assetIndex) {
        // Records are indexed by their service type id so each service column finds its record in
        // one lookup. If two records share an id, the later one wins.
        Map<Long, ParcelableAssetMaintenance> maintenanceRecordMap = new HashMap<>();
        List<ParcelableAssetMaintenance> maintenanceList = asset.getAssetMaintenanceList();
        if ( maintenanceList != null ) {
            for (ParcelableAssetMaintenance maintenance: maintenanceList) {
                Log.e("MobiDebug", "setting in map Asset Maintenance " + maintenance.toString() + " for " + maintenance.getMaintenanceServiceTypeId());
                maintenanceRecordMap.put(maintenance.getMaintenanceServiceTypeId(), maintenance);
            }
        }
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 50 dp to pixels, rounded: density 1.5 gives 75.5, so 75 px. Icons use half of
        // this as width and height.
        int dp = (int) (50 * scale + 0.5f);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        Vector maintenanceServicelist = app.getMaintenanceServiceList(); 
        boolean maintenanceServiceFlag = false;
        TableRow row = new TableRow(this);
        boolean statusFlag = false;
        if ( customStatusList != null ) {
            for (ParcelableIdName customStatus: customStatusList)  {
                if ( customStatus.getColor() != null && customStatus.getColor().length() > 0 ) {
                    statusFlag = true;
                }
            }
        }
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 4, 4, 4);
        row.setWeightSum(1);
        row.setLayoutParams(params);
        
        // serviceCount is the number of columns sharing the 0.6 weight: the services plus one for
        // the status column. With neither, the name cell takes the full weight of 1.
        int serviceCount = 0;
        if (maintenanceServicelist != null && maintenanceServicelist.size() > 0) {
            serviceCount = maintenanceServicelist.size();
        }
        if ( statusFlag ) {
            serviceCount++;
        }
        TextView assetName = new TextView(this); 
        if ( serviceCount > 0 ) {
            assetName.setLayoutParams(new TableRow.LayoutParams(0, dp, .4f));
        } else {
            assetName.setLayoutParams(new TableRow.LayoutParams(0, dp, 1));
        }
        assetName.setTextAppearance(this, R.style.asset_grid_view_name);
        assetName.setText(asset.getName());
        row.addView(assetName);
        
        if ( statusFlag ) {
            float maintenanceWeight = .6f;
            maintenanceWeight=maintenanceWeight/serviceCount;
            LinearLayout  maintenanceStatus = new LinearLayout(this);
            maintenanceStatus.setLayoutParams(
                    new TableRow.LayoutParams(0, dp, maintenanceWeight));
            maintenanceStatus.setOrientation(LinearLayout.HORIZONTAL);
            maintenanceStatus.setBackgroundResource(R.drawable.asset_cell_shape);
            ImageView maintenanceStatusNoImage = new ImageView(this);
            maintenanceStatusNoImage.setLayoutParams(new LinearLayout.LayoutParams(dp/2,dp/2));
            maintenanceStatusNoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.grey_circle));
            maintenanceStatus.addView(maintenanceStatusNoImage);
            String customStatusColor = null;
            if ( customStatusList != null ) {
                // Every status is checked without stopping, so the last match in the list supplies
                // the dot's color.
                for (ParcelableIdName customStatus: customStatusList)  {
                    if ( asset.getStatusId() == customStatus.getId() ) {
                        customStatusColor = customStatus.getColor();
                    }
                }
            }
            if ( customStatusColor != null && customStatusColor.length() > 0 ) {
                // The grey circle is tinted by multiplying it with the status color.
                // Color.parseColor expects a form such as #RRGGBB or #AARRGGBB.
                int effectColor = Color.parseColor(customStatusColor);
                maintenanceStatusNoImage.getDrawable().setColorFilter(effectColor, PorterDuff.Mode.MULTIPLY);
            }
            maintenanceStatus.setGravity(Gravity.CENTER);  
            row.addView(maintenanceStatus);
        }
        if (maintenanceServicelist != null && maintenanceServicelist.size() > 0) {
            for (int m_i = 0 ; m_i < maintenanceServicelist.size(); m_i++) {
                MaintenanceServiceDTO maintenanceService = (MaintenanceServiceDTO)maintenanceServicelist.get(m_i);
                ParcelableAssetMaintenance maintenanceRecord = null;
                if ( maintenanceService != null ) {
                    Log.e("MobiDebug", "Maintenance service list " + maintenanceService.getMaintenanceServiceId());
                    // The service's maintenanceServiceId is looked up in the map, which is keyed
                    // by each record's maintenanceServiceTypeId.
                    if ( maintenanceRecordMap.containsKey(maintenanceService.getMaintenanceServiceId()) ) {
                        maintenanceRecord = maintenanceRecordMap.get(maintenanceService.getMaintenanceServiceId());
                        Log.e("MobiDebug", "Asset Maintenance found" + maintenanceRecord.toString());
                    }
                }
                if ( maintenanceRecord != null ) {
                    Log.e("MobiDebug", "Asset Maintenance " + maintenanceRecord.getStatus());
                    float maintenanceWeight = .6f;
                    maintenanceWeight=maintenanceWeight/serviceCount;
                    LinearLayout  maintenanceStatus = new LinearLayout(this);
                    maintenanceStatus.setLayoutParams(
                            new TableRow.LayoutParams(0, dp, maintenanceWeight));
                    maintenanceStatus.setOrientation(LinearLayout.HORIZONTAL);
                    maintenanceStatus.setBackgroundResource(R.drawable.asset_cell_shape);
                    ImageView maintenanceStatusNoImage = new ImageView(this);
                    maintenanceStatusNoImage.setLayoutParams(new LinearLayout.LayoutParams(dp/2,dp/2));
                    maintenanceStatus.addView(maintenanceStatusNoImage);
                    // Status 1, 2 and 3 select the ok, warning and error icons. Any other value
                    // leaves the image empty, but the cell still takes its share of the width.
                    switch ( maintenanceRecord.getStatus()) {
                    case 1 :
                        maintenanceStatusNoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.assets_ok));
                        break;
                    case 2 :
                        maintenanceStatusNoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.assets_warning));
                        break;
                    case 3 :
                        maintenanceStatusNoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.assets_error));
                        break;
                    }
                    maintenanceStatus.setGravity(Gravity.CENTER);  
                    row.addView(maintenanceStatus);
                    maintenanceServiceFlag = true;
                } else {
                    float maintenanceWeight = .6f;
                    maintenanceWeight=maintenanceWeight/serviceCount;
                    LinearLayout  maintenanceStatus = new LinearLayout(this);            
                    maintenanceStatus.setLayoutParams(
                            new TableRow.LayoutParams(0, dp, maintenanceWeight));
                    maintenanceStatus.setOrientation(LinearLayout.HORIZONTAL);
                    maintenanceStatus.setBackgroundResource(R.drawable.asset_cell_shape);
                    TextView maintenanceStatusNoImage = new TextView(this);
                    // A width of dp/4 and height MATCH_PARENT give the blank cell a fixed,
                    // empty text area.
                    maintenanceStatusNoImage.setLayoutParams(new LinearLayout.LayoutParams(dp/4,LinearLayout.LayoutParams.MATCH_PARENT));
                    maintenanceStatus.addView(maintenanceStatusNoImage); 
                    maintenanceStatusNoImage.setText("  ");
                    maintenanceStatusNoImage.setTextColor(Color.BLACK);
                    maintenanceStatus.setGravity(Gravity.CENTER);  
                    row.addView(maintenanceStatus);
                }
            } 
            // A 0.6-weight empty cell is added only when no service had a record and there is no
            // status column.
            if ( !maintenanceServiceFlag && !statusFlag) {
                TextView maintenanceStatus = new TextView(this);
                maintenanceStatus.setLayoutParams(
                        new TableRow.LayoutParams(0, dp, .6f));
                maintenanceStatus.setTextColor(Color.BLACK);
                maintenanceStatus.setText("");
                maintenanceStatus.setGravity(Gravity.CENTER_VERTICAL);  
                maintenanceStatus.setBackgroundResource(R.drawable.asset_cell_shape);
                row.addView(maintenanceStatus);
            }
        } 
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentEquipment = asset;
                // Picker mode returns the asset id as a string, the asset itself and its name with
                // RESULT_OK, then closes the screen.
                if ( assetFieldFlag ) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ASSET_ID", "" +currentEquipment.getInstalledProductId());
                    resultIntent.putExtra("asset", currentEquipment);
                    resultIntent.putExtra("ASSET_NAME", currentEquipment.getName());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    Intent vieweditIntent;
                    vieweditIntent = new Intent(AssetListActivity.this, InstalledProductActivity.class);
                    vieweditIntent.putExtra("customer", customer);
                    setWorkOrderIntent(vieweditIntent, workOrder);
                    if ( customStatusList != null ) {
                        // the first status matching the asset decides its color
                        for (ParcelableIdName customStatus: customStatusList)  {
                            if ( currentEquipment.getStatusId() == customStatus.getId() ) {
                                if ( customStatus.getColor() != null && customStatus.getColor().length() > 0 ) {
                                    // Only a non-empty color is copied onto the asset before it is
                                    // passed to the detail screen.
                                    currentEquipment.setCustomStatusColor( customStatus.getColor());
                                }
                                break;
                            }
                        }
                    }
                    vieweditIntent.putExtra("installedProduct", currentEquipment);
                    startActivityForResult(vieweditIntent, VIEW_EQUIPMENT_REQUESTCODE);
                }
            }
        });
        assetListTable.addView(row);
    }

    /**
     * Redraws the whole screen from equipmentList. It looks up the views, clears and rebuilds both
     * tables, rewires the search field and buttons, and rebuilds the footer and the action menu.
     * Other methods depend on it having run, because the layout fields are assigned here.
     */
    public void updateFields() {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        app.getCurrencySymbol();
        assetListTable = (TableLayout) findViewById(R.id.asset_list_table);
        assetListHeaderTable= (TableLayout)  findViewById(R.id.asset_list_header_table);
        searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);
        addProductLayout = (LinearLayout) findViewById(R.id.add_product_layout);
        advancedSearchProductLayout = (LinearLayout) findViewById(R.id.advanced_search_product_layout);
        scanText = (EditText) findViewById(R.id.advanced_search_scan_text);
        Vector maintenanceServicelist = app.getMaintenanceServiceList();
        // Both tables are emptied first, so repeated redraws do not stack rows.
        assetListTable.removeAllViews();
        assetListHeaderTable.removeAllViews();
        if (maintenanceServicelist != null && maintenanceServicelist.size() > 0) {
            createHederRow();
        }
        if ( equipmentList != null ) {
            // Sorts by name in place. A pair compares as equal when either asset or either name is
            // null.
            Collections.sort(equipmentList, new Comparator<ParcelableInstalledProduct> (){
                @Override
                public int compare(ParcelableInstalledProduct o1, ParcelableInstalledProduct o2) {
                    if ( o1 != null && o2 != null && o1.getName() != null && o2.getName() != null ) {
                        return o1.getName().compareTo(o2.getName());
                    } else {
                        return 0;
                    }
                }
            });            
            int assetIndex = 0;
            for (ParcelableInstalledProduct asset : equipmentList) {
                createRow(assetListTable, asset, assetIndex);
                assetIndex++;
            }
        }
        assetListViewImage = (ImageView) findViewById(R.id.wo_open_search);
        scanButton = (ImageView) findViewById(R.id.wo_search_scan_img);
        searchText = (EditText) findViewById(R.id.wo_id_search_text);
        searchText.setOnTouchListener(new View.OnTouchListener() {
            // Index 2 of getCompoundDrawables is the right-hand drawable; the array order is left,
            // top, right, bottom.
            final int DRAWABLE_RIGHT = 2;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A finger lifted over the right-hand drawable's width counts as pressing the
                    // search icon: the field's text is searched and the touch is consumed. Other
                    // touches return false and pass through for normal editing.
                    if (event.getRawX() >= (searchText.getRight() - searchText
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {
                        String searchString = searchText.getText().toString();
                        searchEquipmentList(searchString);
                        return true;
                    }
                }
                return false;
            }
        });
        assetListViewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });
        
        // Two footer slots are allocated and only the first is filled. Its Cancel reports
        // cancellation through RESULT_OK extras rather than RESULT_CANCELED.
        footerItems = new FooterItem[2];
        this.footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_tbg), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("BACKTO_RESULT", true);
                resultIntent.putExtra("cancelled", true);
                setResult(RESULT_OK, resultIntent);
                finish();

            }
        });
        // Each redraw resets the panels to the plain search bar and hides the add and advanced
        // search panels.
        searchProductLayout.setVisibility(View.VISIBLE);
        addProductLayout.setVisibility(View.GONE);
        advancedSearchProductLayout.setVisibility(View.GONE);
        this.createActionMenu();
        
    }
    

    /**
     * Fills slots in order with a running index: advanced search, cancel, add (with ADD_EQUIPMENT
     * access), a second cancel (when a customer or work order is set) and beacon scan. At most 5
     * of the 15 slots are used before the base class takes over.
     */
    public void createActionMenu() {
        this.actionMenuItems = new ActionMenuItem[15];
        this.actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search_list_tbg), 
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
            public void onClick(View v) {
                updateAdvancedSearchProductLayout();
            }
        });
        this.actionMenuItems[1] = new ActionMenuItem(getDrawableId("back", R.drawable.back_tbg), 
                PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("BACKTO_RESULT", true);
                resultIntent.putExtra("cancelled", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
       });
        int index = 2;
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        if (app.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)) {
            this.actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg),PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
                public void onClick(View v) {
                    // The add screen gets the work order and customer only when they are set, plus
                    // the type filter and singular name. Its result comes back under
                    // ADD_ASSET_REQUESTCODE.
                    Intent addIntent = new Intent(AssetListActivity.this, AddAssetActivity.class);
                    if ( workOrder != null ) {
                        addIntent.putExtra("workOrder", workOrder);
                    }
                    if (customer != null) {
                        addIntent.putExtra("customer", customer);
                    }
                    addIntent.putExtra("assetTypeId", assetTypeId);
                    addIntent.putExtra("typeSingular", assetNameSingular);
                    startActivityForResult(addIntent, ADD_ASSET_REQUESTCODE);
                }
            });
        }
        if ( customer != null || workOrder != null ) {
            this.actionMenuItems[index++] = new ActionMenuItem(getDrawableId("back", R.drawable.back_tbg), 
                    PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("BACKTO_RESULT", true);
                    resultIntent.putExtra("cancelled", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
           });
        }
        this.actionMenuItems[index++] = new ActionMenuItem(getDrawableId("installed_products", R.drawable.installed_products_tbg), PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(), R.string.icon_text_beacon_scan, new View.OnClickListener() {
            public void onClick(View v) {
                // Started without requesting a result, so returning from beacon scan does not
                // refresh the list.
                Intent viewIntent = new Intent(AssetListActivity.this, ScanBeaconActivity.class);
                startActivity(viewIntent);
            }
        });
        
        super.createActionMenu();
    }

    /**
     * Searches the shown list by installed product id. If several assets match, the last one wins.
     * Returns null when none match or no list is loaded.
     */
    public ParcelableInstalledProduct getProductByID(long productId) {
        ParcelableInstalledProduct returnProduct = null;
        if ( equipmentList != null ) {
            for (ParcelableInstalledProduct product: equipmentList) {
                if (product.getInstalledProductId() == productId) {
                    returnProduct = product;
                }
            }
        }
        return returnProduct;
    }


    public void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    /**
     * Switches to the advanced search panel, rebuilds the category spinner and wires its buttons.
     * Search builds criteria from the name, the SKU and the selected category and subcategory ids
     * (0 is the "all" entry), clears the simple search text and runs the search.
     */
    private void updateAdvancedSearchProductLayout() {
        searchProductLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        advancedSearchProductLayout.setVisibility(View.VISIBLE);

        final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
        final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
        categorySpinner= (Spinner) findViewById(R.id.advanced_search_category);
        subCategorySpinner= (Spinner) findViewById(R.id.advanced_search_sub_category);
        Button advCancelButton = (Button) findViewById(R.id.advanced_search_cancel);
        Button advSearchButton = (Button) findViewById(R.id.advanced_search_search);
        ImageView scanImage = (ImageView) findViewById(R.id.advanced_search_scan_img);
        scanText = (EditText) findViewById(R.id.advanced_search_scan_text);
        updateCategory();
        scanImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });        
        advSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ParcelableEquipmentSearch searchEuipment = new ParcelableEquipmentSearch();
                searchEuipment.setDesc(advName.getText().toString());
                searchEuipment.setSku(advSku.getText().toString());
                searchEuipment.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
                searchEuipment.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
                searchText.setText("");
                searchEquipmentList(searchEuipment);
            }
        });
        // Cancel only swaps the panels back and does not search.
        advCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchProductLayout.setVisibility(View.VISIBLE);
                addProductLayout.setVisibility(View.GONE);
                advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Routes results by request code. A scan with content fills both text fields and searches it;
     * an empty or cancelled scan closes the screen for users without SEARCH_EQUIPMENT access. An
     * add result carrying an asset reruns the last search, and a detail result reruns it unless
     * finishValue is 1.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                if ( contents != null && contents.length() > 0 ) {
                    scanText.setText(contents);
                    searchText.setText(contents);
                    searchEquipmentList(contents);
                } else {
                    if (!app.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT) ) {
                        finish();
                    }
                }
            } else {
                if (!app.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT) ) {
                    finish();
                }
            }
        } else if (requestCode == ADD_EQUIPMENT_REQUESTCODE || requestCode == ADD_ASSET_REQUESTCODE) {
            if ( intent != null && intent.hasExtra("asset")) {
                // With no earlier search an empty criteria object is used, so the refresh runs
                // without a text filter. The type id is still written in by searchEquipmentList.
                if (assetSearch == null) {
                    assetSearch = new ParcelableEquipmentSearch();
                }
                searchEquipmentList(assetSearch);
            } else {
                // An add started from a scan with no match closes this screen when nothing was
                // added. A cancelled add-asset leaves the list open.
                if ( requestCode == ADD_EQUIPMENT_REQUESTCODE ) {
                    finish();
                }
            }
        } else if (requestCode == VIEW_EQUIPMENT_REQUESTCODE) {
            int backTo = 0;
            // finishValue is read only from an OK result with data. Anything else counts as 0,
            // which refreshes the list.
            if (resultCode == RESULT_OK && intent != null) {
                backTo = intent.getIntExtra("finishValue", 0);
                
            }
            if (backTo == 1) {
                finish();
            } else {
                if (assetSearch == null) {
                    assetSearch = new ParcelableEquipmentSearch();
                }
                searchEquipmentList(assetSearch);
            }
        }
    }
    
    

    
    /**
     * Closes without setting a result, unlike the Cancel buttons. A caller therefore receives
     * RESULT_CANCELED with no data unless a result was set earlier.
     */
    public void onBackPressed() {
        finish();
    }
    
    /**
     * Clears the custom properties table when the current layout contains one.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
        }
    }

    /**
     * On destroy, the custom properties table and the root view are passed to the inherited
     * unbindDrawables, the drawable manager reference is dropped and a garbage collection is
     * requested.
     */
    public void onDestroy() {
        super.onDestroy();
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
        if(customPropertiesTableLayout != null) {
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }
        View v = findViewById(R.id.customer_view_root);
        unbindDrawables(v);
        if ( drawableManager != null ) {
            drawableManager = null;
        }
        System.gc();
    }

    /**
     * Rebuilds the category spinner with an "all" entry of id 0 first, then each loaded category.
     * A new adapter is set on each call, so any earlier selection is lost. Choosing an entry
     * rebuilds the subcategory spinner for that id. Does nothing until the advanced panel has
     * assigned categorySpinner.
     */
    private void updateCategory() {
        if(categorySpinner != null){
            final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AdapterItem allAdapterItem = new AdapterItem(0, getResources().getString(R.string.product_category_all)); 
            statusTypeAdapter.add(allAdapterItem);

            if ( productCategoryList != null && productCategoryList.size() > 0 ) {
                for (ParcelableProductCategory category: productCategoryList) {
                    allAdapterItem = new AdapterItem(category.getProductCategoryId(), category.getName()); 
                    statusTypeAdapter.add(allAdapterItem);
                }
            }
            categorySpinner.setAdapter(statusTypeAdapter);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                 public void onItemSelected(AdapterView<?> arg0, View arg1,
                         int arg2, long arg3) {
                         AdapterItem catItem= statusTypeAdapter.getItem(arg2);
                         updateSubCategory(catItem.getId());
                 }
                 public void onNothingSelected(AdapterView<?> arg0) {
                 }
           });
       }
    }
    
    /**
     * The subcategory spinner gets an "all" entry of id 0, followed by the chosen category's
     * subcategories. An unknown id or a category without subcategories gives only the "all" entry.
     */
    private void updateSubCategory(long catId) {
        List<ParcelableProductSubCategory> subCategoryList = getSubCategories(catId);
        if (subCategorySpinner != null) {
            final ArrayAdapter<AdapterItem> subCatAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            subCatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AdapterItem allSubCategory = new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)); 
            subCatAdapter.add(allSubCategory);
            if ( subCategoryList != null && subCategoryList.size() > 0 ) {
                for (ParcelableProductSubCategory subCategory: subCategoryList) {
                    allSubCategory = new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()); 
                    subCatAdapter.add(allSubCategory);
                }
            }
            subCategorySpinner.setAdapter(subCatAdapter);
        }
    }
    
    /**
     * Returns the subcategory list of the first category with a matching id, or null when none
     * match or no categories are loaded.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
        if ( productCategoryList != null && productCategoryList.size() > 0 ) {
            for (ParcelableProductCategory category: productCategoryList) {
                if ( category.getProductCategoryId() == categoryId )
                    return category.getSubCategoryList();
            }
        }
        return null;
    }

    /**
     * The list is not written into the Bundle. Instead an unfiltered list is parked in the
     * application, and onRestoreInstanceState reads it back under the same assetTypeId rule.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (assetTypeId <= 0) {
            RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();
            if(equipmentList != null) {
                app.setAssetList(equipmentList);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The cached list is read back only when there is no type filter and the cache is
        // non-null. Otherwise equipmentList keeps what it already holds.
        if (assetTypeId <= 0) {
            RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();
            if (app.getAssetList() != null) {
                equipmentList = app.getAssetList();
            }
        }
    }

    /**
     * Offers three search methods: list all (an empty search), the separate search screen, and the
     * advanced panel. Item ids match list positions, which is what SearchDialogButtonClickHandler
     * receives.
     */
    public void  showSearchDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getResources().getString(R.string.select_search_method));

        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        adapter.add(new AdapterItem(0, getResources().getString(R.string.icon_text_default)));
        adapter.add(new AdapterItem(1, getResources().getString(R.string.icon_text_asset_list)));
        adapter.add(new AdapterItem(2, getResources().getString(R.string.icon_text_adv_search)));
        b.setAdapter(adapter, new SearchDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel), new SearchDialogButtonClickHandler()).create();
        b.show();
    }
    
    /**
     * Handles both item taps and the Cancel button. The button reports
     * DialogInterface.BUTTON_POSITIVE, which is negative, so the clicked >= 0 test ignores it and
     * the dialog simply closes.
     */
    private class SearchDialogButtonClickHandler implements DialogInterface.OnClickListener {

        public SearchDialogButtonClickHandler() {
        }
        public void onClick(DialogInterface dialog, int clicked) {
            RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
            if (clicked >= 0) {
                if (clicked == 0) { //list
                    searchEquipmentList("");
                } else if (clicked == 1 ) { // search
                    Intent intent = new Intent(AssetListActivity.this,SearchEquipmentActivity.class);
                    // Started without requesting a result, so the list is not refreshed on return.
                    AssetListActivity.this.startActivity(intent);                    
                } else if ( clicked == 2) { // advanced Search
                    updateAdvancedSearchProductLayout();
                }
            } 
        }
    }

}
