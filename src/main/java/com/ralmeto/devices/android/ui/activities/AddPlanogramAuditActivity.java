/*
 * Lets a user audit a planogram on a landscape screen. It takes the planogram and any existing
 * audit from the launching intent, the application object or asynchronous queries, copies the
 * planogram's cells into a new audit when none exists, and draws the audit as a GridLayout of
 * product images sized by a zoom step. Tapping grid cells fills selectedCellSet; the clear,
 * merge-toggle and product-list handlers then edit every selected cell, empty the set and call
 * updateFields(), which rebinds all buttons and redraws the grid and product list. Query results
 * come back through updateFields(BaseQueryResultsDTO), which swaps in the returned planogram,
 * audit or product list. setTotalWidth must run before updatePlanogramAudit because it sets
 * currentWidthDp and minWidth, which the drawing reads, and the done button returns a completed
 * action item only when a save produced a new audit id.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.PlanogramCellType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAuditCell;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramCell;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DownloadImageLocalManager;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * Fields such as layoutId, title, serverIp, ssl, executeLocalService, queryResult, slidemenu,
 * actionMenuItems and footerItems are used here without being declared, so they come from
 * BaseActivity.
 */
public class AddPlanogramAuditActivity extends BaseActivity {

    private ImageView searchButton = null;
    private ImageView scanButton = null;
    private ImageView clearCellButton = null;
    private EditText searchProductText = null;
    private GridLayout gridLayout = null;
    private GridView gridView;
    private ImageView zoomButton = null;
    private ImageView zoomOutButton = null;
    /**
     * Current zoom step; it starts at 8, the zoom buttons keep it between 1 and 11, and
     * setTotalWidth and updatePlanogramAudit map each step to a dp width per column and a fraction
     * of screen height per row.
     */
    private int zoomLevel = 8;
    private int zoomDirection = 0;
    private LinearLayout columnCountLayout = null;
    private LinearLayout rowCountLayout = null;
    private RelativeLayout productLayout = null;
    private RelativeLayout totalLayout = null;
    private LinearLayout productListLayout = null;
    private ListAdapter listAdapter;
    private List<ParcelableProduct> productList = null;
    private int baseWidthDp = 80;
    /**
     * Total grid width in dp before per-column gaps are added; the starting 1000 is replaced by
     * setTotalWidth before the first draw, and updatePlanogramAudit divides it by the column count
     * to get one cell's width.
     */
    private int currentWidthDp = 1000;
    /**
     * Smallest cell width in pixels, worked out by setTotalWidth so the columns fill at least the
     * stretched grid width; updatePlanogramAudit raises any narrower cell to it.
     */
    private int minWidth = 0;
    /**
     * Image views grouped by product image id; when the drawing loop finds an entry for a cell's
     * image id it appends the new view to that list instead of starting another fetch.
     */
    private Map<Long, List<ImageView>> imageViewMap = new HashMap<Long, List<ImageView>>();
    private TableLayout tableLayout = null;
    protected ParcelablePlanogram planogram = null;
    private DownloadImageLocalManager drawableManager = new DownloadImageLocalManager();
    /**
     * Planogram cell ids of the cells the user has tapped; every edit handler applies to these ids
     * and then empties the set, and the drawing loop greys the views whose ids are in it.
     */
    private Set<Long> selectedCellSet = new HashSet<Long>();
    /**
     * The audit being edited; the first draw creates it from the planogram's cells when nothing
     * supplied one, and it is replaced by the object a save or audit query returns.
     */
    private ParcelablePlanogramAudit planogramAudit = null;
    private ImageView saveAuditButton = null;
    private ImageView saveAsAuditButton = null;
    private ImageView doneAuditButton = null;
    /**
     * Bound used by the zoom-in handler, which still increments while zoomLevel is below
     * maxZoomLevel + 1, so the highest reachable step is 11.
     */
    private static final int maxZoomLevel = 10;
    /**
     * Request code passed to scan(); onActivityResult matches it to run a product search on the
     * scanned text.
     */
    private static final int SCAN_REQUEST_CODE = 1956;
    private Timer timer = new Timer();
    private final long DELAY = 1000;
    private ParcelableStore store;
    private ParcelableCustomer customer;
    private ParcelableWorkOrder workOrder;
    /**
     * Base planogram cells keyed by planogram cell id, rebuilt on each draw so every audit cell
     * can be compared with the cell it was copied from.
     */
    Map<Long, ParcelablePlanogramCell> planogramCellMap = null;
    /**
     * Id of the audit this screen opened with, taken from the supplied audit or from the action
     * item result's entity id; a save that returns a different id sets newPlanogramAuditId.
     */
    private long planogramAuditId = 0;
    private ParcelableActionItem actionItem;
    private ParcelableActionItemResult actionItemResult;
    private ImageView mergeCellButton = null;
    private ImageView unmergeCellButton = null;
    /**
     * Request code for the base planogram screen opened by the merge button.
     */
    private static final int VIEW_BASE_PLANOGRAM = 1957;
    private long planogramId;
    /**
     * Set only when a save returns an audit id different from planogramAuditId, for example 0 on
     * opening and 57 after the first save; the done handler reports a completed action item only
     * when it is above zero.
     */
    private long newPlanogramAuditId = 0;
    private View horizontalScrollView;

    public AddPlanogramAuditActivity() {
        super();
    }

    /**
     * Reads the launch extras, fixes landscape orientation, draws whatever is already known and
     * then queries for the audit or planogram that is known only by id. Each bundle key is
     * optional; the planogram and audit fall back to the copies held by the application object,
     * but only when there is a bundle at all.
     */
    @Override
    public void createUI() {
        layoutId = R.layout.add_planogram_audit;
        this.setContentView(layoutId);
        Bundle bundle = this.getIntent().getExtras();
        executeLocalService = true;
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // The image loader needs the server address and SSL flag from the base activity before any
        // cell or product image is fetched.
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        if (bundle != null) {
            if (bundle.containsKey("store")) {
                store = (ParcelableStore) bundle.getParcelable("store");
            }
            // A planogram passed in the bundle takes precedence over the one held by the
            // application object.
            if (bundle.containsKey("planogram")) {
                planogram = (ParcelablePlanogram) bundle.getParcelable("planogram");
            } else if (application.getPlanogram() != null) {
                planogram = application.getPlanogram();
            }
            if (bundle.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder) bundle.getParcelable("workOrder");
            }
            if (bundle.containsKey("customer")) {
                customer = (ParcelableCustomer) bundle.getParcelable("customer");
            }
            if (bundle.containsKey("planogramAudit")) {
                planogramAudit = (ParcelablePlanogramAudit) bundle.getParcelable("planogramAudit");
                if (planogramAudit != null) {
                    planogramAuditId = planogramAudit.getPlanogramAuditId();
                }
            } else if (application.getPlanogramAudit() != null) {
                planogramAudit = application.getPlanogramAudit();
            }
            if (bundle.containsKey("actionItem")) {
                actionItem = (ParcelableActionItem) bundle.getParcelable("actionItem");
            }
            if (bundle.containsKey("planogramId")) {
                planogramId = bundle.getLong("planogramId");
            }
            // An action item result whose entity id is above zero overrides the audit id taken
            // from a supplied audit, so the audit it points to is fetched below when no audit
            // object came with the intent.
            if (bundle.containsKey("actionItemResult")) {
                actionItemResult = (ParcelableActionItemResult) bundle.getParcelable("actionItemResult");
                if (actionItemResult.getEntityId() > 0) {
                    planogramAuditId = actionItemResult.getEntityId();
                }
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A QUERY_NONE result falls through to the plain updateFields(), which binds the buttons
        // and draws the grid if a planogram is already available.
        updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
        // An audit id takes precedence because the audit query's result also supplies the
        // planogram; the planogram is queried only when there is no audit id to load.
        if (planogramAudit == null && planogramAuditId > 0) {
            getPlanogramAudit(planogramAuditId);
        } else if (planogram == null && planogramId > 0) {
            getPlanogram(planogramId);
        }
        // The title uses the planogram name only if the planogram was already present; the queries
        // started above finish later and do not change the title here.
        if (planogram != null) {
            title = getResources().getString(R.string.planogram_audit_title) + " " + planogram.getName();
        } else {
            title = getResources().getString(R.string.planogram_audit_title);
        }
    }

    /**
     * Receives every finished query from BaseAsyncTask and dispatches on its query type; each
     * branch except the product search ends in the full updateFields() redraw.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryDto) {
        if (queryDto.getQueryType() == QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT) {
            if (queryDto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryDto;
                ObjectQueryResultsDTO obj = (ObjectQueryResultsDTO) queryDto;
                if (obj != null) {
                    if (obj.getObj() != null) {
                        planogramAudit = (ParcelablePlanogramAudit) obj.getObj();
                        // The returned audit replaces the local one and its id is compared with
                        // the id this screen opened with: opening with 0 and getting 57 back, or a
                        // save-as that returns 58, sets newPlanogramAuditId, while re-saving 57 as
                        // 57 leaves it unchanged.
                        if (planogramAudit.getPlanogramAuditId() != planogramAuditId) {
                            newPlanogramAuditId = planogramAudit.getPlanogramAuditId();
                        }
                    }
                }
                Toast.makeText(this,
                        this.getResources().getString(R.string.planogram_audit_saved), Toast.LENGTH_LONG).show();
            } else {
                // A failed save keeps the current audit and the screen is still redrawn below.
                showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.add_planogram_audit_failed));
            }
            updateFields();
        } else if (queryDto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            this.queryResult = queryDto;
            // Search results replace the product list, but only the list panel is rebuilt here,
            // not the grid; an empty result keeps the empty list and shows a message instead.
            productList = ((ListQueryResultsDTO) queryDto).getList();
            if (productList != null && productList.size() != 0) {
                updateProductList();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
            }
        } 
        else if (queryDto.getQueryType() == QueryTypeEnum.QUERY_GET_PLANOGRAM) {
            queryResult = queryDto;
            // The planogram is stored whatever the query status and then drawn, which builds a new
            // audit from its cells when none exists.
            planogram = (ParcelablePlanogram) ((ObjectQueryResultsDTO) queryDto).getObj();
            updateFields();
        } else if (queryDto.getQueryType() == QueryTypeEnum.QUERY_GET_PLANOGRAM_AUDIT) {
            queryResult = queryDto;
            // The audit carries its own planogram, so both are replaced together; on failure or a
            // null object the old values stay and the screen is redrawn as it was.
            if (queryDto.getStatus() == QueryResultStatusType.STATUS_SUCCESS && ((ObjectQueryResultsDTO) queryDto).getObj() != null) {
                planogramAudit = (ParcelablePlanogramAudit) ((ObjectQueryResultsDTO) queryDto).getObj();
                planogram = planogramAudit.getPlanogram();
            }
            updateFields();
        } 
        else {
            updateFields();
        } 
    }

    /**
     * Starts an asynchronous product search by description whose result arrives in the
     * QUERY_SEARCH_PRODUCT_LIST branch of updateFields. The search is narrowed to the first
     * product category of the planogram when it has any, asks for inventory type 1 and product
     * type 1 rather than all products, and is also stored on the application object.
     */
    private void searchProductList(final String productDescription, boolean fromCache) {
        BaseAsyncTask mTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        productSearch.setDesc(productDescription);
        if (planogram != null) {
            if (planogram.getProductCategoryList() != null && planogram.getProductCategoryList().size() > 0) {
                productSearch.setCategoryId(((ParcelableIdName) planogram.getProductCategoryList().get(0)).getId());
            }
        }
        productSearch.setFromCache(fromCache);
        productSearch.setAllProducts(false);
        productSearch.setInventoryType(1);
        productSearch.setProductType(1);
        dto.addAttribute("searchProduct", productSearch);
        application.setParcelableProductSearch(productSearch);
        mTask.execute(new BaseQueryRequestDTO[]
                {
                        dto
                });
    }

    /**
     * Sends the given audit, which may be the edited audit or a save-as copy, as the
     * "planogramAudit" attribute of an add query; the returned audit arrives in the
     * QUERY_ADD_PLANOGRAM_AUDIT branch of updateFields.
     */
    private void savePlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
        BaseAsyncTask mTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        dto.addAttribute("planogramAudit", planogramAudit);
        mTask.execute(new BaseQueryRequestDTO[]
                {
                        dto
                });
    }

    /**
     * Loads an audit by id; the QUERY_GET_PLANOGRAM_AUDIT branch of updateFields takes both the
     * audit and its planogram from the result.
     */
    private void getPlanogramAudit(long planogramAuditId) {
        BaseAsyncTask mTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PLANOGRAM_AUDIT);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        dto.addAttribute("planogramAuditId", planogramAuditId);
        mTask.execute(new BaseQueryRequestDTO[]
                {
                        dto
                });
    }

    /**
     * Loads a planogram by id; the QUERY_GET_PLANOGRAM branch of updateFields stores it and
     * redraws.
     */
    private void getPlanogram(long planogramId)
    {
        BaseAsyncTask mTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PLANOGRAM);
        dto.addAttribute("planogramId", planogramId);
        mTask.execute(new BaseQueryRequestDTO[]
                {
                        dto
                });
    }

    /**
     * Looks up the views, sets every button listener and redraws the grid and product list from
     * the current in-memory state. It runs after each edit and each query result; because
     * setOnClickListener replaces the previous listener, repeated calls do not stack handlers,
     * while the grid and lists are rebuilt from scratch each time.
     */
    public void updateFields() {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        gridLayout = (GridLayout) findViewById(R.id.planogram_grid_layout);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        productLayout = (RelativeLayout) findViewById(R.id.product_layout);
        productListLayout = (LinearLayout) findViewById(R.id.product_list_layout);
        clearCellButton = (ImageView) findViewById(R.id.empty_selected_button);
        searchProductText = (EditText) findViewById(R.id.product_search_text);
        searchButton = (ImageView) findViewById(R.id.search_button);
        saveAuditButton = (ImageView) findViewById(R.id.send_audit_button);
        doneAuditButton = (ImageView) findViewById(R.id.done_audit_button);
        saveAsAuditButton = (ImageView) findViewById(R.id.save_as_audit_button);
        mergeCellButton = (ImageView) findViewById(R.id.merge_selected_button);
        unmergeCellButton = (ImageView) findViewById(R.id.unmerge_selected_button);
        scanButton = (ImageView) findViewById(R.id.scan_button);
        columnCountLayout = (LinearLayout) findViewById(R.id.column_count_layout);
        rowCountLayout = (LinearLayout) findViewById(R.id.row_count_layout);
        horizontalScrollView = (View) findViewById(R.id.column_side_layout);
        zoomButton = (ImageView) findViewById(R.id.zoom_button);
        zoomOutButton = (ImageView) findViewById(R.id.zoom_out_button);
        // The typed text is sent as is, without trimming, unlike scanned text in onActivityResult.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchProductList(searchProductText.getText().toString(), false);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scan(SCAN_REQUEST_CODE);
            }
        });

        clearCellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing removes the product and marks each selected cell as EMPTY_CELL but
                // leaves its spans, so a merged block stays merged and is drawn with the
                // missing-image placeholder.
                if (planogramAudit != null && selectedCellSet.size() > 0) {
                    for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
                        if (selectedCellSet.contains(cell.getPlanogramCellId())) {
                            cell.setProductId(0);
                            cell.setProductName(null);
                            cell.setProductImageId(0);
                            cell.setPlanogramCellTypeId(PlanogramCellType.EMPTY_CELL.getId());
                        }
                    }
                    selectedCellSet.clear();
                    updateFields();
                }
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bound lets zoomLevel rise to 11, one step past maxZoomLevel, and both sizing
                // methods have a case for 11. Width is recomputed before the grid is redrawn
                // because the drawing reads currentWidthDp and minWidth; only the grid and headers
                // are redrawn, not the buttons or product list.
                if (zoomLevel < maxZoomLevel + 1) {
                    zoomLevel++;
                }
                if (planogram != null) {
                    setTotalWidth(planogram.getnColumns());
                    updatePlanogramAudit();
                }
            }
        });

        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The lower bound keeps zoomLevel at 1 or above, the smallest step with its own
                // width and height case.
                if (zoomLevel > 1) {
                    zoomLevel--;
                }
                if (planogram != null) {
                    setTotalWidth(planogram.getnColumns());
                    updatePlanogramAudit();
                }
            }
        });
        // This button opens the base planogram screen for the current store and waits for a result
        // under VIEW_BASE_PLANOGRAM; merging itself is done by the unmerge button's handler, and
        // onActivityResult acts only on SCAN_REQUEST_CODE.
        mergeCellButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (planogramAudit != null) {
                    Intent myIntent = new Intent(AddPlanogramAuditActivity.this, PlanogramBaseActivity.class);
                    myIntent.putExtra("store", store);
                    AddPlanogramAuditActivity.this.startActivityForResult(myIntent, VIEW_BASE_PLANOGRAM);
                }
            }
        });

        unmergeCellButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Acts as a toggle: if the corner cell already spans more than one row or column
                // the span is split, otherwise, unless the corner is itself a MERGE_CELL, the
                // other selected cells are merged into it. The corner is the first selected cell
                // in list order, which after a draw is row-major because updatePlanogramAudit
                // sorts the list by row then column.
                if (planogramAudit != null && selectedCellSet.size() > 0) {
                    // the first selected cell is taken as the top-left corner
                    ParcelablePlanogramAuditCell topLeftParcelablePlanogramAuditCell = null;
                    for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
                        if (selectedCellSet.contains(cell.getPlanogramCellId())) {
                            topLeftParcelablePlanogramAuditCell = cell;
                            break;
                        }
                    }
                    if (topLeftParcelablePlanogramAuditCell != null) {
                        if (topLeftParcelablePlanogramAuditCell.getRowSpan() > 1 || topLeftParcelablePlanogramAuditCell.getColSpan() > 1) {
                            // split the merged cell back into single cells
                            int rowUpperLimit = topLeftParcelablePlanogramAuditCell.getRowId() + topLeftParcelablePlanogramAuditCell.getRowSpan() - 1;
                            // For example a corner at row 2, column 3 with rowSpan 2 and colSpan 3
                            // gives rowUpperLimit 3 and columnRightLimit 5, so the covered cells
                            // are rows 2 to 3 and columns 3 to 5.
                            int columnRightLimit = topLeftParcelablePlanogramAuditCell.getColumnId() + topLeftParcelablePlanogramAuditCell.getColSpan() - 1;
                            for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
                                if (selectedCellSet.contains(cell.getPlanogramCellId())) {
                                    // Selected cells other than the corner only get their cell
                                    // type set to PRODUCT_CELL here; their spans and products are
                                    // left as they are.
                                    if (cell.getPlanogramCellId() != topLeftParcelablePlanogramAuditCell.getPlanogramCellId()) {
                                        cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                                        cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                                    }
                                } else {
                                    // Unselected cells that were covered by the span (their
                                    // colSpan or rowSpan is 0) are reset to empty 1x1 product
                                    // cells. The row and column bounds here end at the last row
                                    // and column covered by the span.
                                    if (topLeftParcelablePlanogramAuditCell.getColumnId() == cell.getColumnId() && cell.getRowId() >= topLeftParcelablePlanogramAuditCell.getRowId() && cell.getRowId() <= rowUpperLimit && (cell.getColSpan() == 0 || cell.getRowSpan() == 0)) {
                                        cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                                        cell.setColSpan(1);
                                        cell.setRowSpan(1);
                                        cell.setProductId(0);
                                        cell.setProductName(null);
                                        cell.setProductImageId(0);
                                    } else if (topLeftParcelablePlanogramAuditCell.getRowId() == cell.getRowId() && cell.getColumnId() >= topLeftParcelablePlanogramAuditCell.getColumnId() && cell.getColumnId() <= columnRightLimit && (cell.getColSpan() == 0 || cell.getRowSpan() == 0)) {
                                        cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                                        cell.setColSpan(1);
                                        cell.setRowSpan(1);
                                        cell.setProductId(0);
                                        cell.setProductName(null);
                                        cell.setProductImageId(0);
                                    } else if (cell.getColumnId() > topLeftParcelablePlanogramAuditCell.getColumnId() && cell.getColumnId() < topLeftParcelablePlanogramAuditCell.getColumnId() + topLeftParcelablePlanogramAuditCell.getColSpan() && cell.getColSpan() == 0 && cell.getRowId() > topLeftParcelablePlanogramAuditCell.getRowId() && cell.getRowId() < topLeftParcelablePlanogramAuditCell.getRowId() + topLeftParcelablePlanogramAuditCell.getRowSpan() && cell.getRowSpan() == 0) {
                                        cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                                        cell.setColSpan(1);
                                        cell.setRowSpan(1);
                                        cell.setProductId(0);
                                        cell.setProductName(null);
                                        cell.setProductImageId(0);
                                    }
                                }
                            }
                            // The corner becomes a single cell only after the loop, since the loop
                            // bounds were read from its old spans; it keeps its product.
                            topLeftParcelablePlanogramAuditCell.setColSpan(1);
                            topLeftParcelablePlanogramAuditCell.setRowSpan(1);
                        } else if (topLeftParcelablePlanogramAuditCell.getPlanogramCellTypeId() != PlanogramCellType.MERGE_CELL.getId()) {
                            // merge the other selected cells into the top-left cell
                            int colSpan = 1;
                            int rowSpan = 1;
                            // colSpan counts the selected cells on the corner's row and rowSpan
                            // those on its column, each starting at 1 for the corner. Selecting
                            // the 2x2 block at rows 1 to 2 and columns 1 to 2 gives a corner at
                            // (1,1), colSpan 2 from (1,2) and rowSpan 2 from (2,1); (2,2) adds to
                            // neither count but is still turned into a MERGE_CELL.
                            for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
                                if (selectedCellSet.contains(cell.getPlanogramCellId())) {
                                    if (cell.getPlanogramCellId() == topLeftParcelablePlanogramAuditCell.getPlanogramCellId()) {
                                        continue;
                                    } else {
                                        if (cell.getRowId() == topLeftParcelablePlanogramAuditCell.getRowId())
                                            colSpan++;
                                        if (cell.getColumnId() == topLeftParcelablePlanogramAuditCell.getColumnId())
                                            rowSpan++;
                                        // Absorbed cells become MERGE_CELL with zero spans and no
                                        // product; the drawing loop skips them, so the corner's
                                        // enlarged GridLayout span takes their place.
                                        cell.setPlanogramCellTypeId(PlanogramCellType.MERGE_CELL.getId());
                                        cell.setColSpan(0);
                                        cell.setRowSpan(0);
                                        cell.setProductId(0);
                                        cell.setProductName(null);
                                        cell.setProductImageId(0);
                                    }
                                }
                            }
                            topLeftParcelablePlanogramAuditCell.setColSpan(colSpan);
                            topLeftParcelablePlanogramAuditCell.setRowSpan(rowSpan);
                            // The corner keeps its product and is set to PRODUCT_CELL whatever
                            // type it had before.
                            topLeftParcelablePlanogramAuditCell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                        }
                    }
                    // The selection is emptied and the whole screen redrawn whichever branch ran,
                    // including when the corner was a MERGE_CELL and nothing changed.
                    selectedCellSet.clear();
                    updateFields();
                }
            }
        });

        // Without EDIT_PLANOGRAM_AUDIT access the save button gets no listener here. With it, the
        // audit is read-only when the user is limited to their own audits and another user created
        // it, or when getDaysBetween reports more than zero days since its creation date; an audit
        // with no creation date skips the age check.
        if (application.hasAccessTo(ActionTypeBO.EDIT_PLANOGRAM_AUDIT)) {
            boolean editable = true;
            if (application.hasUserAccessTo(ActionTypeBO.CANNOT_EDIT_AUDIT_NOT_CREATED)) {
                if (planogramAudit != null && planogramAudit.getCreatedBy() != application.getLoggedInUserId()) {
                    editable = false;
                }
            }
            if (planogramAudit != null && planogramAudit.getCreatedDate() > 0) {
                Date todayDate = new java.util.Date();
                if (SimpleDateUtil.getDaysBetween(new java.util.Date(planogramAudit.getCreatedDate()), todayDate) <= 0) {

                } else {
                    editable = false;
                }

            }
            if (editable) {
                saveAuditButton.setEnabled(true);
                saveAuditButton.setColorFilter(null);
                saveAuditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The audit is null here only when no planogram has been drawn, because
                        // the first draw creates one.
                        if (planogramAudit == null) {
                            Toast.makeText(AddPlanogramAuditActivity.this,
                                    getResources().getString(R.string.no_audit_found_for_save), Toast.LENGTH_LONG).show();
                        } else {
                            savePlanogramAudit(planogramAudit);
                        }

                    }
                });
            } else {
                // A read-only audit keeps a greyed save button whose click only shows the refusal
                // message.
                saveAuditButton.setColorFilter(R.color.grey);
                saveAuditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Toast.makeText(AddPlanogramAuditActivity.this,
                                getResources().getString(R.string.acces_permission_denied_audit_not_created), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // Save-as has its own access right and ignores the editable check above. It builds a copy
        // through the DTO conversion, resets its id to 0 and stamps the current user and time;
        // when the add query returns, updateFields replaces planogramAudit with the returned copy,
        // so later edits and saves apply to that copy.
        if (application.hasAccessTo(ActionTypeBO.PLANOGRAM_AUDIT_SAVE_AS)) {
            saveAsAuditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
                    if (planogramAudit == null) {
                        Toast.makeText(AddPlanogramAuditActivity.this,
                                getResources().getString(R.string.no_audit_found_for_save), Toast.LENGTH_LONG).show();
                    } else {
                        ParcelablePlanogramAudit planogramAuditCopy = new ParcelablePlanogramAudit(planogramAudit.convertToPlanogramAuditDTO());
                        planogramAuditCopy.setPlanogramAuditId(0);
                        planogramAuditCopy.setCreatedByName(application.getUserName());
                        planogramAuditCopy.setCreatedBy(application.getLoggedInUserId());
                        planogramAuditCopy.setCreatedDate(System.currentTimeMillis());
                        savePlanogramAudit(planogramAuditCopy);
                    }

                }
            });
        }

        doneAuditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // setResult keeps this Intent object, so the extras added below are part of the
                // result delivered when finish runs; leaving by the back key finishes without
                // calling setResult.
                AddPlanogramAuditActivity.this.setResult(RESULT_OK, intent);

                if (actionItem != null && planogramAudit != null) {
                    // The action item gets status 3 and an action item result is built or reused
                    // only when a save during this visit produced a new audit id; re-saving an
                    // audit under its existing id returns the intent with no extras. The entity id
                    // is the current audit's id, which after that save is the returned one.
                    if (newPlanogramAuditId > 0) {
                        actionItem.setActionItemStatusId(3);
                        intent.putExtra("actionItem", actionItem);
                        if (actionItemResult == null) {
                            actionItemResult = new ParcelableActionItemResult();
                            actionItemResult.setTimestamp(System.currentTimeMillis());
                            actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
                            actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
                        }
                        actionItemResult.setEntityId(planogramAudit.getPlanogramAuditId());
                        actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
                        actionItem.setActionItemStatusId(3);
                        intent.putExtra("actionItemResult", actionItemResult);
                    }
                }
                finish();
            }
        });
        // Without a planogram nothing is drawn and only the product list is refreshed.
        if (planogram != null) {
            setTotalWidth(planogram.getnColumns());
            updatePlanogramAudit();
        }
        updateProductList();
    }

    /**
     * Turns the zoom step into a total dp width, sizes the scrolling container and derives
     * minWidth. Steps 1 to 11 map to 12, 15, 18, 20, 25, 30, 40, 60, 80, 100 and 120 dp per
     * column; any other step leaves currentWidthDp unchanged.
     */
    public void setTotalWidth(int nColumns) {
        if (zoomLevel == 5) {
            currentWidthDp = 25 * nColumns;
        }
        else if (zoomLevel == 4) {
            currentWidthDp = 20 * nColumns;
        }
        else if (zoomLevel == 3) {
            currentWidthDp = 18 * nColumns;
        }
        else if (zoomLevel == 2) {
            currentWidthDp = 15 * nColumns;
        }
        else if (zoomLevel == 1) {
            currentWidthDp = 12 * nColumns;
        }
        else if (zoomLevel == 6) {
            currentWidthDp = 30 * nColumns;
        }
        else if (zoomLevel == 7) {
            currentWidthDp = 40 * nColumns;
        }
        else if (zoomLevel == 8) {
            currentWidthDp = 60 * nColumns;
        }
        else if (zoomLevel == 9) {
            currentWidthDp = 80 * nColumns;
        }
        else if (zoomLevel == 10) {
            currentWidthDp = 100 * nColumns;
        } else if (zoomLevel == 11) {
            currentWidthDp = 120 * nColumns;
        }
        ViewGroup.LayoutParams params = horizontalScrollView.getLayoutParams();
        // Adds 2 dp per column and 20 dp for the row-number strip, matching the 20 dp blank label
        // at the start of the column header.
        int width = dpToPx(currentWidthDp + nColumns * 2 + 20);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels;
        // The usable width is the screen width less 220 dp; a grid narrower than that is stretched
        // to it, less 2 dp per column.
        int deviceWidth = metrics.widthPixels - dpToPx(220);

        if (width < deviceWidth) {
            width = deviceWidth - dpToPx(nColumns * 2);
        }
        // At density 2 on a 1920 px wide screen with zoom 8 and 10 columns: currentWidthDp is 600,
        // width is dpToPx(640) = 1275, the usable width is 1920 - 435 = 1485, so width becomes
        // 1485 - 35 = 1450 and minWidth is (1450 - 75) / 10 = 137 px. A planogram with zero
        // columns makes this integer division throw ArithmeticException.
        minWidth = (width - dpToPx(nColumns * 2 + 20)) / nColumns;
        params.width = width;
        horizontalScrollView.setLayoutParams(params);

    }

    /**
     * Draws the audit grid and both header strips, first creating the audit from the planogram's
     * cells if none exists. Cells are sorted into row-major order, each visible cell becomes a
     * bordered LinearLayout holding an ImageView placed by GridLayout specs, and cells whose span
     * or product differs from the base planogram are highlighted.
     */
    public void updatePlanogramAudit() {
        if (planogram != null) {
            RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceHeight = metrics.heightPixels;
            int deviceWidth = metrics.widthPixels;
            int allColumnsDp = this.dpToPx(currentWidthDp - planogram.getnColumns() * 2);
            int cellContentWidth = deviceWidth / 2;
            // One cell's width is the zoom step's dp per column converted to pixels, capped at
            // half the screen width and then raised to minWidth, so minWidth wins over the cap; in
            // the setTotalWidth example dpToPx(60) = 115 is raised to 137.
            int cellWidth = dpToPx(currentWidthDp / planogram.getnColumns());
            if (cellWidth > cellContentWidth) {
                cellWidth = cellContentWidth;
            }
            if (cellWidth < minWidth) {
                cellWidth = minWidth;
            }
            // Row height is a fraction of the screen height chosen by zoom step, from a fourteenth
            // at step 1 to a half at steps 9 to 11; the quarter set here is kept only for a step
            // outside 1 to 11.
            int cellContentHeight = deviceHeight / 4;
            if (zoomLevel == 1) {
                cellContentHeight = deviceHeight / 14;
            } else if (zoomLevel == 2) {
                cellContentHeight = deviceHeight / 12;
            } else if (zoomLevel == 3) {
                cellContentHeight = deviceHeight / 10;
            } else if (zoomLevel == 4) {
                cellContentHeight = deviceHeight / 8;
            } else if (zoomLevel == 5) {
                cellContentHeight = deviceHeight / 6;
            } else if (zoomLevel == 6) {
                cellContentHeight = deviceHeight / 5;
            } else if (zoomLevel == 7) {
                cellContentHeight = deviceHeight / 4;
            } else if (zoomLevel == 8) {
                cellContentHeight = deviceHeight / 3;
            } else if (zoomLevel == 9) {
                cellContentHeight = deviceHeight / 2;
            } else if (zoomLevel == 10) {
                cellContentHeight = deviceHeight / 2;
            } else if (zoomLevel == 11) {
                cellContentHeight = deviceHeight / 2;
            }
            updateColumnCountLayout(cellWidth, cellContentWidth);
            updateRowCountLayout(cellContentHeight);
            // A new audit records the current user and time and takes its store id from the store,
            // else from the customer's store id when above zero, else from the customer id; with
            // neither store nor customer no store id is set.
            if (planogramAudit == null) {
                planogramAudit = new ParcelablePlanogramAudit();
                planogramAudit.setCreatedDate(System.currentTimeMillis());
                planogramAudit.setCreatedBy(application.getLoggedInUserId());
                planogramAudit.setCreatedByName(application.getUserName());
                if (store != null) {
                    planogramAudit.setStoreId(store.getStoreId());
                } else if (customer != null) {
                    if (customer.getStoreId() > 0)
                        planogramAudit.setStoreId(customer.getStoreId());
                    else
                        planogramAudit.setStoreId(customer.getCustomerId());
                }

                planogramAudit.setPlanogramId(planogram.getPlanogramId());
                List<ParcelablePlanogramAuditCell> list = new ArrayList<ParcelablePlanogramAuditCell>();
                if (planogram.getPlanogramCellList() != null) {
                    for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()) {
                        ParcelablePlanogramAuditCell auditCell = new ParcelablePlanogramAuditCell();
                        auditCell.setColumnId(planogramCell.getColumnId());
                        auditCell.setRowId(planogramCell.getRowId());
                        auditCell.setPlanogramCellId(planogramCell.getPlanogramCellId());
                        auditCell.setProductId(planogramCell.getProductId());
                        auditCell.setProductName(planogramCell.getProductName());
                        auditCell.setProductImageId(planogramCell.getProductImageId());
                        auditCell.setPlanogramCellTypeId(planogramCell.getPlanogramCellTypeId());
                        // A product cell with both spans 0 is normalised to 1x1 in the audit and
                        // in the base planogram cell, so the later comparison does not flag it;
                        // other cells, including MERGE_CELL ones, keep their spans.
                        if (planogramCell.getPlanogramCellTypeId() == PlanogramCellType.PRODUCT_CELL.getId() && (planogramCell.getColSpan() == 0) && (planogramCell.getRowSpan() == 0)) {
                            auditCell.setColSpan(1);
                            auditCell.setRowSpan(1);
                            planogramCell.setColSpan(1);
                            planogramCell.setRowSpan(1);
                        } else {
                            auditCell.setColSpan(planogramCell.getColSpan());
                            auditCell.setRowSpan(planogramCell.getRowSpan());
                        }
                        auditCell.setQty(planogramCell.getQty());
                        list.add(auditCell);

                    }

                }
                planogramAudit.setPlanogramAuditCellList(list);
            }
            // All cell views are removed and rebuilt on every draw, so no view outlives one call.
            gridLayout.removeAllViews();
            if (planogramAudit.getPlanogramAuditCellList() != null) {
                List<ParcelablePlanogramAuditCell> sortedList = planogramAudit.getPlanogramAuditCellList();
                // Sorting in place by row then column gives the row-major order that the
                // merge-toggle handler relies on to find the top-left selected cell.
                Collections.<ParcelablePlanogramAuditCell>sort(sortedList, new Comparator<ParcelablePlanogramAuditCell>() {
                    public int compare(ParcelablePlanogramAuditCell cell1, ParcelablePlanogramAuditCell cell2) {
                        if (cell1 != null && cell2 != null) {
                            if (cell1.getRowId() > cell2.getRowId())
                                return 1;
                            if (cell1.getRowId() < cell2.getRowId())
                                return -1;
                            else if (cell1.getRowId() == cell2.getRowId()) {
                                if (cell1.getColumnId() > cell2.getColumnId()) {
                                    return 1;
                                }
                                if (cell1.getColumnId() < cell2.getColumnId()) {
                                    return -1;
                                } else if (cell1.getColumnId() == cell2.getColumnId()) {
                                    return 0;
                                }
                            }
                        }
                        return 0;
                    }
                });
                planogramAudit.setPlanogramAuditCellList(sortedList);

                // Rebuilt from the current planogram on each draw, since a query can replace the
                // planogram between draws.
                planogramCellMap = new HashMap<Long, ParcelablePlanogramCell>();
                for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()) {
                    planogramCellMap.put(planogramCell.getPlanogramCellId(), planogramCell);
                }
                // Any non-empty product list, search results included, is rebuilt from the
                // distinct products already placed in audit cells; only an empty list is left as
                // it is. The image id is stored as text in the image URL field, which
                // updateSelectedProductList parses back to a number.
                if (productList == null || productList.size() > 0) {
                    Set<Long> productIdSet = new HashSet<Long>();
                    productList = new ArrayList<ParcelableProduct>();
                    for (ParcelablePlanogramAuditCell auditCell : planogramAudit.getPlanogramAuditCellList()) {
                        if (auditCell.getProductId() > 0 && !productIdSet.contains(auditCell.getProductId())) {
                            ParcelableProduct product = new ParcelableProduct();
                            productIdSet.add(auditCell.getProductId());
                            product.setProductId(auditCell.getProductId());
                            product.setName(auditCell.getProductName());
                            product.setImageUrl("" + auditCell.getProductImageId());
                            productList.add(product);
                        }
                    }
                }
                for (final ParcelablePlanogramAuditCell auditCell : planogramAudit.getPlanogramAuditCellList()) {
                    // MERGE_CELL cells and cells with a zero span lie under another cell's span
                    // and get no view of their own.
                    if (auditCell.getPlanogramCellTypeId() != PlanogramCellType.MERGE_CELL.getId() && (auditCell.getRowSpan() > 0) && (auditCell.getColSpan() > 0)) {
                        // Logs each drawn cell's position and type at error level.
                        Log.e("MobiDebug", "Grid layout row " + auditCell.getRowId() + " column " + auditCell.getColumnId() + " cellType " +
                                auditCell.getPlanogramCellTypeId());
                        // Row and column ids are 1-based, while GridLayout specs are 0-based.
                        int row = auditCell.getRowId() - 1;
                        int rowSpan = 1;
                        if (auditCell.getRowSpan() > 0) {
                            rowSpan = auditCell.getRowSpan();
                        }
                        int column = auditCell.getColumnId() - 1;
                        int columnSpan = 1;
                        if (auditCell.getColSpan() > 0) {
                            columnSpan = auditCell.getColSpan();
                        }
                        // Cells beyond the planogram's row or column count are skipped.
                        if (auditCell.getRowId() > planogram.getnRows() || auditCell.getColumnId() > planogram.getnColumns()) {
                            continue;
                        }
                        GridLayout.Spec rowSpec = GridLayout.spec(row, rowSpan);
                        GridLayout.Spec columnSpec = GridLayout.spec(column, columnSpan);
                        final GridLayout.LayoutParams sLayoutParametres = new GridLayout.LayoutParams(rowSpec, columnSpec);
                        LinearLayout itemHolder = new LinearLayout(AddPlanogramAuditActivity.this);
                        itemHolder.setLayoutParams(sLayoutParametres);
                        itemHolder.setOrientation(LinearLayout.VERTICAL);
                        itemHolder.setBackground(getResources().getDrawable(R.drawable.gray_border));
                        itemHolder.setPadding(1, 1, 1, 1);
                        ImageView imageView = new ImageView(AddPlanogramAuditActivity.this);
                        // The image covers as many cell widths and heights as the cell spans, so a
                        // 2x2 merged cell with 137 px wide and 360 px tall cells gets a 274 by 720
                        // px image.
                        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(cellWidth * columnSpan, cellContentHeight
                                * rowSpan);
                        imageView.setLayoutParams(imageLayoutParam);
                        imageView.setPadding(1, 1, 1, 1);
                        
                        // An EMPTY_CELL shows the placeholder whatever image id it still holds.
                        if (auditCell.getPlanogramCellTypeId() == PlanogramCellType.EMPTY_CELL.getId()) {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_missing_pl));
                        } else {
                            // A positive image id is fetched on a background thread, with the
                            // placeholder shown until it loads.
                            if (auditCell.getProductImageId() > 0) {

                                if (!imageViewMap.containsKey(auditCell.getProductImageId())) {
                                    String sessionid = application.getTokenId();
                                    String workingDir = getFilesDir().getAbsolutePath();
                                    String imageId = ("" + auditCell.getProductImageId());
                                    drawableManager.fetchDrawableOnThread(imageId, sessionid, workingDir, imageView, getResources().getDrawable(R.drawable.image_missing_pl), this);
                                } else {
                                    List<ImageView> imageViewList = imageViewMap.get(auditCell.getProductImageId());
                                    if (imageViewList != null) {
                                        imageViewList.add(imageView);
                                    }
                                }
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_missing_pl));
                            }
                        }
                        final long planogramCellId = auditCell.getPlanogramCellId();
                        // Selection survives a redraw because it is kept by planogram cell id, not
                        // by view; tapping toggles the id and the grey filter without a redraw.
                        if (selectedCellSet.contains(planogramCellId)) {
                            imageView.setColorFilter(R.color.grey);
                        } else {
                            imageView.setColorFilter(null);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (selectedCellSet.contains(planogramCellId)) {
                                    selectedCellSet.remove(planogramCellId);
                                    ImageView imageView = (ImageView) view;
                                    imageView.setColorFilter(null);
                                } else {
                                    selectedCellSet.add(planogramCellId);
                                    ImageView imageView = (ImageView) view;
                                    imageView.setColorFilter(R.color.grey);
                                }
                            }
                        });
                        // From zoom step 8 up a larger red-cross background marks differences, at
                        // step 7 a smaller one, and below 7 the plain red background colour in the
                        // else branch is used.
                        int imageBackground = 0;
                        if (zoomLevel >= 8) {
                            imageBackground = R.drawable.red_x_small;
                        } else if (zoomLevel >= 7) {
                            imageBackground = R.drawable.red_x_small_2;
                        }
                        if (imageBackground > 0) {
                            if (planogramCellId > 0 && planogramCellMap.containsKey(planogramCellId)) {
                                ParcelablePlanogramCell planogramCell = planogramCellMap.get(planogramCellId);
                                if (planogramCell != null) {
                                    // A cell is marked as changed when its spans differ from the
                                    // base planogram cell, or when it holds a product different
                                    // from the base cell's product; the grey selection filter is
                                    // cleared on a marked cell.
                                    if ((planogramCell.getColSpan() != auditCell.getColSpan()) || (planogramCell.getRowSpan() != auditCell.getRowSpan())) {
                                        itemHolder.setBackgroundDrawable(getResources().getDrawable(imageBackground));
                                        imageView.setColorFilter(null);
                                    } else if (auditCell.getProductId() > 0 && auditCell.getColSpan() > 0 && auditCell.getRowSpan() > 0 && planogramCell.getProductId() != auditCell.getProductId()) {
                                        itemHolder.setBackgroundDrawable(getResources().getDrawable(imageBackground));
                                        imageView.setColorFilter(null);
                                    }
                                }
                            }

                        } else {
                            // Same comparison as above, with a solid red background for steps
                            // below 7.
                            if (planogramCellId > 0 && planogramCellMap.containsKey(planogramCellId)) {
                                ParcelablePlanogramCell planogramCell = planogramCellMap.get(planogramCellId);
                                if (planogramCell != null) {
                                    if ((planogramCell.getColSpan() != auditCell.getColSpan()) || (planogramCell.getRowSpan() != auditCell.getRowSpan())) {
                                        itemHolder.setBackgroundColor(R.color.Red);
                                        imageView.setColorFilter(null);
                                    } else if (auditCell.getProductId() > 0 && auditCell.getColSpan() > 0 && auditCell.getRowSpan() > 0 && planogramCell.getProductId() != auditCell.getProductId()) {
                                        itemHolder.setBackgroundColor(R.color.Red);
                                        imageView.setColorFilter(null);
                                    }
                                }
                            }
                        }
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        itemHolder.addView(imageView);
                        gridLayout.addView(itemHolder, sLayoutParametres);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the column number strip: a 20 dp blank label above the row numbers, then one label
     * per column that is 2 px wider than a cell. Labels drop to text size 10 when there are more
     * than 30 columns and the zoom step is below 4.
     */
    public void updateColumnCountLayout(int cellWidth, int cellWidthMax) {
        if (planogram != null) {
            columnCountLayout.removeAllViews();
            int nColumns = planogram.getnColumns();
            TextView columnCount = new TextView(this);
            columnCount.setText("");
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dpToPx(20), LinearLayout.LayoutParams.MATCH_PARENT);
            columnCount.setLayoutParams(param);
            columnCount.setGravity(Gravity.CENTER);
            columnCount.setBackgroundColor(getResources().getColor(R.color.white));
            columnCount.setTextColor(getResources().getColor(R.color.black));
            columnCountLayout.addView(columnCount);
            for (int i = 0; i < nColumns; i++) {
                int columnNumber = i + 1;
                TextView text = new TextView(this);
                if (i < planogram.getnColumns()) {
                    text.setText("" + columnNumber);
                } else {
                    text.setText("");
                }
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(cellWidth+2,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                text.setLayoutParams(textParams);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(getResources().getColor(R.color.white));
                text.setTextColor(getResources().getColor(R.color.black));
                if (nColumns > 30 && zoomLevel < 4) {
                    text.setTextSize(10);
                } else {
                    text.setTextSize(12);
                }
                columnCountLayout.addView(text);
            }
        }
    }

    /**
     * One label per row, each exactly one cell height tall, so the numbers line up with the grid
     * rows.
     */
    public void updateRowCountLayout(int cellHeight) {
        if (planogram != null) {
            rowCountLayout.removeAllViews();
            int nRows = planogram.getnRows();
            for (int i = 0; i < nRows; i++) {
                int rowNumber = i + 1;
                TextView text = new TextView(this);
                text.setText("" + rowNumber);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        cellHeight);
                text.setLayoutParams(textParams);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(getResources().getColor(R.color.white));
                text.setTextColor(getResources().getColor(R.color.black));
                rowCountLayout.addView(text);
            }
        }
    }

    /**
     * Rebuilds the product panel in name order with alternating row colours; each row shows the
     * name shortened to 30 characters and an image fetched by the id held in the image URL field,
     * and tapping it assigns that product to the selected cells. Nothing is drawn until
     * updateFields() has looked up productListLayout.
     */
    public void updateProductList() {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (productList != null && productListLayout != null) {
            Collections.<ParcelableProduct>sort(productList, new Comparator<ParcelableProduct>() {
                public int compare(ParcelableProduct product1, ParcelableProduct product2) {
                    if (product1 != null && product2 != null) {
                        return product1.getName().compareTo(product2.getName());
                    } else {
                        return 0;
                    }
                }
            });
            productListLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int position = 0;
            for (final ParcelableProduct product : productList) {
                View rowView = inflater.inflate(R.layout.planogram_product_list_item, productListLayout, false);

                if (position % 2 == 0) {
                    rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
                } else {
                    rowView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                position++;
                ImageView imageview = (ImageView) rowView.findViewById(R.id.planogram_product_image);
                TextView nameView = (TextView) rowView.findViewById(R.id.planogram_product_name);
                nameView.setText(StringUtil.shortenString(product.getName(), 30));
                if (product.getImageUrl() != null && product.getImageUrl().length() > 0) {
                    imageview.setVisibility(View.VISIBLE);
                    imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    String sessionid = application.getTokenId();
                    final String workingDir = this.getFilesDir().getAbsolutePath();
                    String imageId = (product.getImageUrl());
                    drawableManager.fetchDrawableOnThread(imageId, sessionid, workingDir, imageview, getResources().getDrawable(R.drawable.image_missing_pl),
                            this);
                } else {
                    imageview.setVisibility(View.VISIBLE);
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.image_missing_pl));
                    imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                rowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        updateSelectedProductList(product);
                    }
                });
                productListLayout.addView(rowView);
            }
        }
    }

    /**
     * Every selected cell, including a merged corner, gets the product's id, name, competitor flag
     * and image id parsed from its image URL with 0 as the default, and becomes a PRODUCT_CELL;
     * with no selection nothing changes.
     */
    public void updateSelectedProductList(ParcelableProduct product) {
        // fill the selected cells with the chosen product
        if (planogramAudit != null && selectedCellSet.size() > 0) {
            for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
                if (selectedCellSet.contains(cell.getPlanogramCellId())) {
                    cell.setProductId(product.getProductId());
                    cell.setProductName(product.getName());
                    cell.setProductImageId(StringUtil.getLongValue(product.getImageUrl(), 0));
                    cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
                    cell.setCompetitorProduct(product.isCompetitorProduct());
                }
            }
            selectedCellSet.clear();
            updateFields();
        }

    }

    @Override
    public void createActionMenu() {
        // Only the first of six action menu slots is filled here, with a refresh that redraws from
        // the in-memory state without querying again; super.createActionMenu() and addButtons()
        // then run in that order.
        actionMenuItems = new ActionMenuItem[6];
        footerItems = new FooterItem[3];
        actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        updateFields();
                    }
                }
        );

        super.createActionMenu();
        addButtons();
    }

    /**
     * Sends an add query with the audit under the "audit" attribute and setProcessError(false);
     * its result returns to the same QUERY_ADD_PLANOGRAM_AUDIT branch of updateFields as
     * savePlanogramAudit.
     */
    public void addPlanogramAudit(ParcelablePlanogramAudit auditToSave) {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT);
        dto.addAttribute("audit", auditToSave);
        BaseAsyncTask mTask = new BaseAsyncTask(this);
        mTask.setProcessError(false);
        mTask.execute(new BaseQueryRequestDTO[]
                {
                        dto
                });
    }

    /**
     * Back first closes an open slide menu, otherwise finishes without calling setResult; other
     * keys go to the base class. Returning true marks every key-up as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            } else {
                finish();
            }
        } else {
            super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Only scan results are handled: the scanned text, trimmed, becomes a product search, and a
     * missing SCAN_RESULT extra shows a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
            String contents = intent.getStringExtra("SCAN_RESULT");
            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
            if (contents != null) {
                searchProductList(contents.trim(), false);
            } else {
                Toast.makeText(AddPlanogramAuditActivity.this,
                        this.getResources().getString(R.string.scan_no_result), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Converts dp to pixels with the display density, then subtracts 5 and truncates; at density
     * 2, 20 dp gives 35 px and 0 dp gives -5. Every width in setTotalWidth and the grid goes
     * through this.
     */
    public int dpToPx(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) (px - 5);
    }

    /**
     * Converts pixels to dp using the horizontal dpi against the default 160 dpi and rounds; at
     * 320 xdpi, 100 px gives 50 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

}
