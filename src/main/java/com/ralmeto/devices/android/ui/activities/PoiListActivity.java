/*
 * Lists points of interest near the user and lets the user search, add or open one on a map. On
 * creation it requests the client settings and the POI category list, and updateFields branches on
 * the query type of each result it receives. When the settings arrive it either redraws a list
 * already loaded, so the new distance unit applies, or starts the first search within radius 3 of
 * the current location. The search dialog builds new criteria from its fields and runs the search
 * again. Tapping a row opens PoiMapActivity with that POI under the "poi" extra.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends BaseActivity {
    /**
     * Id passed to showDialog by the search action and matched in onCreateDialog; it only has to
     * differ from any other id that onCreateDialog handles.
     */
    static private final int SEARCH_POI_DIALOG_ID = 7;

    private ListView listView = null;

    private EditText searchText = null;
    private Spinner radiusSpinner = null;
    private ImageView searchButton = null;

    /**
     * Last search that was run, or null before the first one; when the search dialog is created,
     * it prefills its name and address fields from this.
     */
    private ParcelablePoiSearch search = null;

    private String myLocationString = "My Location";
    /**
     * Rows from the last successful search; null until then, which updatePoiList and the client
     * settings branch both check.
     */
    private List<ParcelablePoi> poiList = null;
    /**
     * Null until the settings query returns; while null, distances use the default unit type 2.
     */
    private ParcelableClientSettings clientSettings = null;
    /**
     * Categories for the search dialog's spinner; it starts as an empty list, so the spinner still
     * gets its "all" entry if the category query never succeeds.
     */
    private List<ParcelableIdName> poiCategoryList = new ArrayList<ParcelableIdName>();

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only defers to the base class; the list is registered for a context menu, but this
        // override adds no items of its own.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void createUI() {
        layoutId = R.layout.poi_list;
        title = this.getResources().getString(R.string.poi_list_title);

        setContentView(layoutId);
        // The settings result, not createUI, starts the initial POI search, so the list stays
        // empty until that result is handled.
        getClientSettings();
        getPoiCategoryList();
        // Runs the inherited queryResult through the same query-type dispatch that the async
        // results go through.
        updateFields(queryResult);
    }

    public void getPoiCategoryList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_POI_CATEGORY_LIST);
        @SuppressWarnings({ "unchecked", "rawtypes" })
        BaseAsyncTask task = new BaseAsyncTask(this);
        // The category list is optional, so the task neither processes errors nor shows a progress
        // dialog; on failure poiCategoryList stays empty and the dialog offers only "all".
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    public void getClientSettings() {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        // Unlike the other two requests, this task keeps its default error and progress-dialog
        // settings.
        task.execute(queryRequest);
    }

    private void searchPoiList(ParcelablePoiSearch poiSearch) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_POI_SEARCH);
        // The search criteria travel with the request as the "poiSearch" attribute.
        queryRequest.addAttribute("poiSearch", poiSearch);
        // Error processing is off on the task; a search result without success status is handled
        // in updateFields by showing R.string.nearby_mylocation_error.
        task.setProcessError(false);
        task.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultParam) {
        // One callback serves all three requests by branching on the query type; any other type
        // only rebuilds the menu and looks up the list view.
        if (queryResultParam.getQueryType() == QueryTypeEnum.QUERY_POI_SEARCH) {
            // A search result can be handled before any branch has looked up the list view, so it
            // is fetched here before updatePoiList uses it.
            if (listView == null) updateFields();
            if (queryResultParam.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Only a successful search replaces queryResult and poiList, so a failed search
                // leaves the previous rows on screen.
                queryResult = queryResultParam;
                poiList = ((ListQueryResultsDTO<ParcelablePoi>)queryResult).getList();
                updatePoiList();
            } else {
                createErrorDialog(R.string.nearby_mylocation_error);
            }
        } else if (queryResultParam.getQueryType() == QueryTypeEnum.QUERY_POI_CATEGORY_LIST) {
            if (queryResultParam.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // On failure the previous category list is kept.
                poiCategoryList = ((ListQueryResultsDTO<ParcelableIdName>)queryResultParam).getList();
            }
        } else if (queryResultParam.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
            clientSettings = (ParcelableClientSettings)((ObjectQueryResultsDTO<ParcelableClientSettings>)queryResultParam).getObj();
            updateFields();
            // If a search has already returned, only redraw so the new distance unit applies;
            // otherwise start the default search.
            if (poiList != null) {
                updatePoiList();
            }
            else {
                search = new ParcelablePoiSearch();
                // Default search: only the radius of 3 and the current-location flag are set on
                // the new criteria.
                search.setRadius(3);
                search.setFromCurrentLocation(true);
                myLocationString = this.getResources().getString(R.string.my_location);
                searchPoiList(search);
            }
        } else {
            updateFields();
        }
    }

    /**
     * Each call recreates the action menu and looks up the list view again by id
     * R.id.customer_list.
     */
    private void updateFields() {
        createActionMenu();
        listView = (ListView) findViewById(R.id.customer_list);
    }

    private void updatePoiList() {
        // Nothing to show until a search has succeeded.
        if (poiList != null) {
            int distanceTypeId = 2; // miles by default
            // Loaded settings override the default unit; PoiListAdapter treats 4 as kilometres and
            // any other value as miles.
            if(clientSettings != null) {
                distanceTypeId = clientSettings.getDistanceTypeId();
            }
            // A new adapter is built on every call, so both a new search and a change of unit
            // redraw every row.
            final PoiListAdapter adapter = new PoiListAdapter(poiList, this, distanceTypeId);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter maps the tapped row back to its POI, which goes out as the "poi"
                    // extra that PoiMapActivity reads in createUI.
                    ParcelablePoi poi = adapter.getItem(position);
                    Intent intent = new Intent(PoiListActivity.this, PoiMapActivity.class);
                    intent.putExtra("poi", poi);
                    PoiListActivity.this.startActivity(intent);
                }
            });
            registerForContextMenu(listView);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Android's managed dialogs call this once per id and reuse the result, so the spinner
        // contents and prefilled text reflect the state at the first showing.
        switch (id) {
            case SEARCH_POI_DIALOG_ID: {
                final Dialog searchDialog = new Dialog(PoiListActivity.this, R.style.searchDlgTheme);
                searchDialog.setContentView(R.layout.poi_search_dialog);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();

                lp.height = 0 * metrics.heightPixels;
                lp.width = 0 * metrics.widthPixels;

                final EditText cNameText = (EditText)searchDialog.findViewById(R.id.poi_search_name);
                final Spinner categorySpinner = (Spinner)searchDialog.findViewById(R.id.poi_search_category);
                final EditText addressText = (EditText)searchDialog.findViewById(R.id.poi_search_address);
                final Spinner rowCount = (Spinner)searchDialog.findViewById(R.id.search_row_count);
                final Spinner radiusSpinner = (Spinner)searchDialog.findViewById(R.id.poi_search_radius);

                // Prefills the text fields from the previous search when one exists.
                if (search != null) {
                    cNameText.setText(search.getName());
                    addressText.setText(search.getAddress());
                }

                //
                // CATEGORY SPINNER
                //
                ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The entry with id 0 stands for all categories and always comes first, even when
                // no categories have loaded.
                categoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.all)));
                if (poiCategoryList != null && poiCategoryList.size() > 0) {
                    for (ParcelableIdName idName: poiCategoryList) {
                        categoryAdapter.add(new AdapterItem(idName.getId(), idName.getName()));
                    }
                }
                categorySpinner.setAdapter(categoryAdapter);

                //
                // RADIUS SPINNER
                //
                ArrayAdapter<AdapterItem> radiusAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                String radiusStr = getResources().getString(R.string.genearl_miles_radius);
                // Type 4 switches the label to the kilometre string; any other type keeps the
                // miles string, matching PoiListAdapter.
                if(clientSettings != null && clientSettings.getDistanceTypeId() == 4) {
                    radiusStr = getResources().getString(R.string.genearl_km_radius);
                }
                // Entries run from 1 to 10 in steps of 1, then from 15 to 95 in steps of 5, 27 in
                // all; each item's id is the radius number itself, e.g. "25 miles" carries id 25.
                for (int i = 1; i <= 10; i++) {
                    radiusAdapter.add(new AdapterItem(i, i + " " + radiusStr));
                }
                for (int i = 15; i <= 95; i+=5) {
                    radiusAdapter.add(new AdapterItem(i, i + " " + radiusStr));
                }
                radiusSpinner.setAdapter(radiusAdapter);
                // Index 3 is the fourth entry, radius 4.
                radiusSpinner.setSelection(3);

                //
                // ROW COUNT SPINNER
                //
                ArrayAdapter<AdapterItem> rowAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                rowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Each row-count id is the limit itself, and -1 is used for the "all" entry.
                rowAdapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
                rowAdapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
                rowAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
                rowAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
                rowCount.setAdapter(rowAdapter);

                // searchButton holds the view with id search_cancel and only dismisses the dialog;
                // cancelButton holds search_search and runs the search.
                final Button searchButton = (Button)searchDialog.findViewById(R.id.search_cancel);
                final Button cancelButton = (Button)searchDialog.findViewById(R.id.search_search);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each search starts from a new criteria object, so nothing from the
                        // previous search is copied, including its current-location flag; only the
                        // dialog's fields are set.
                        search = new ParcelablePoiSearch();
                        if (cNameText.getText() != null) {
                            search.setName(cNameText.getText().toString());
                        }
                        if (addressText.getText() != null) {
                            search.setAddress(addressText.getText().toString());
                        }
                        AdapterItem selectedItem = (AdapterItem)categorySpinner.getSelectedItem();
                        if (selectedItem != null) {
                            search.setCategoryId(selectedItem.getId());
                        }
                        selectedItem = (AdapterItem)rowCount.getSelectedItem();
                        if (selectedItem != null) {
                            // The row-count id is narrowed to int; -1 passes through unchanged for
                            // "all".
                            search.setRowCount((int)selectedItem.getId());
                        }
                        AdapterItem radiusItem = (AdapterItem)radiusSpinner.getSelectedItem();
                        if (selectedItem != null) {
                            search.setRadius((int)radiusItem.getId());
                        }
                        // The search starts before the dialog is dismissed; its result later
                        // replaces the list through updateFields.
                        searchPoiList(search);
                        searchDialog.dismiss();
                    }
                });
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchDialog.dismiss();
                    }
                });
                dialog = searchDialog;
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void createActionMenu() {
        // Three slots are allocated; this class fills index 0 with add and index 1 with search.
        actionMenuItems = new ActionMenuItem[3];

        // ADD
        ActionMenuItem addMenuItem = new ActionMenuItem(
            getDrawableId("add", R.drawable.add),
            PrivateLabelConstantsBO.ADD.getName(),
            R.string.icon_text_add,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AddPoiActivity with no extras, whereas the edit action in
                    // PoiMapActivity passes the POI along.
                    Intent intent = new Intent(PoiListActivity.this, AddPoiActivity.class);
                    PoiListActivity.this.startActivity(intent);
                }
            }
        );
        actionMenuItems[0] = addMenuItem;

        // SEARCH
        ActionMenuItem findMenuItem = new ActionMenuItem(
            getDrawableId("search", R.drawable.search),
            PrivateLabelConstantsBO.SEARCH.getName(),
            R.string.icon_text_search,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the managed search dialog built in onCreateDialog.
                    PoiListActivity.this.showDialog(SEARCH_POI_DIALOG_ID);
                }
            }
        );
        actionMenuItems[1] = findMenuItem;

        // Called last, once actionMenuItems has been filled.
        super.createActionMenu();
    }
}
