/*
 * Shows a planogram as a grid of product images in a landscape activity and builds an audit record
 * from its cells. createUI reads the store, planogram and audit from the intent extras, taking the
 * planogram from the application object when the extras lack it. It then goes through
 * updateFields(queryResult) to updateFields(), which binds the views and zoom buttons, and on to
 * updatePlanogram, which sizes the cells, creates the audit if none exists, sorts the cells and
 * fills the GridLayout and the row and column labels. The zoom buttons change the shared zoomLevel
 * and call setTotalWidth before updatePlanogram, because setTotalWidth sets the currentWidthDp and
 * minWidth that updatePlanogram reads. A successful save response stores the returned audit and
 * closes the activity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAuditCell;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramCell;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DownloadImageLocalManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class PlanogramBaseActivity extends BaseActivity {
	
    /**
     * Request code checked in onActivityResult; only a result carrying this code is treated as a
     * barcode scan.
     */
    private static final int SCAN_REQUEST_CODE = 1956;

	private static final int maxZoomLevel = 10;
	
	/**
	 * Current zoom step, starting at 8; the zoom buttons keep it between 1 and 11, and both
	 * updatePlanogram and setTotalWidth branch on it.
	 */
	private int zoomLevel = 8;
	private int zoomDirection = 0;

    private int baseWidthDp = 80;
    /**
     * Planogram width in dp, divided by the column count to give the cell width; it stays 1000
     * until the first zoom tap, when setTotalWidth replaces it.
     */
    private int currentWidthDp = 1000;
    /**
     * Lower bound in pixels for a cell's width, computed by setTotalWidth; it is 0, so no bound,
     * until a zoom button is first tapped.
     */
    private int minWidth = 0;

    private LinearLayout rowCountLayout;
    private LinearLayout columnCountLayout;
    private GridLayout gridLayout;
    private GridView gridView;
    private LinearLayout productListLayout;
    private ListAdapter listAdapter;
    private List<ParcelableProduct> productList;
    private ImageView zoomButton;
    private ImageView zoomOutButton;
    
    private TableLayout tableLayout = null;
    private Button saveAuditButton;

	private EditText searchProductText;
	private ImageView searchButton;
	private ImageView mergeCellButton;
    private ImageView clearCellButton;
    
	protected ParcelablePlanogram planogram = null;
	private DownloadImageLocalManager drawableManager = new DownloadImageLocalManager();
	
	private RelativeLayout totalLayout;
	private RelativeLayout productLayout;
	
	private ParcelableStore store;
	
	private ImageView scanButton;
	/**
	 * IDs of the cells the user has tapped; duplicate taps add nothing because it is a set.
	 */
	private Set<Long> selectedCellSet = new HashSet<Long>();
	/**
	 * Per product image ID, the image views that share that image; updatePlanogram only appends to
	 * a list already stored here.
	 */
	private Map<Long, List<ImageView>> imageViewMap = new HashMap<Long, List<ImageView>>();
	
	/**
	 * Audit being built; if the intent supplied one it is kept, otherwise updatePlanogram creates
	 * it from the planogram's cells on first draw.
	 */
	private ParcelablePlanogramAudit planogramAudit = null;
    private Timer timer = new Timer();

	private View horizontalScrollView;
	

	private final long DELAY = 1000 ;
    
	@Override
	public void createUI() {
		// The layout must be set before updateFields looks up its views with findViewById.
		layoutId = R.layout.view_planogram_base;
		setContentView(layoutId);
		
        Bundle extras = this.getIntent().getExtras();
		
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        RalmeToAndroidApplication mwaa = (RalmeToAndroidApplication) this.getApplication();
        
        if (extras != null) {
        	
        	if (extras.containsKey("store")){
        		store = extras.getParcelable("store");
        	}
        	
        	// The planogram from the intent wins; the application's planogram is only a fallback,
        	// and is also used when there are no extras at all.
        	if (extras.containsKey("planogram")){
        		planogram = extras.getParcelable("planogram");
        	}else if (mwaa.getPlanogram() != null){
        		planogram = mwaa.getPlanogram();
        	}
        	
        	if (extras.containsKey("planogramAudit")){
        		planogramAudit = extras.getParcelable("planogramAudit");
        	}
        	
        	
        }
        
        if (extras == null && mwaa.getPlanogram() != null){
        	planogram = mwaa.getPlanogram();
        }
        
        // The grid's sizing arithmetic assumes a wide screen, so the activity is held in
        // landscape.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
		// A QUERY_NONE result matches no special case in updateFields(queryResult), so it just
		// builds the screen.
		BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);		
        updateFields(queryResult);

        // planogram must be non-null by here, because this line dereferences it. It comes from the
        // intent, or from the application when the intent does not carry it.
        this.title = getResources().getString(R.string.planogram_audit_title) + " " + planogram.getName();
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult){
		// Only the response to savePlanogramAudit is handled here; every other query type just
		// redraws.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;
				ObjectQueryResultsDTO oqr = (ObjectQueryResultsDTO) queryResult;
				if (oqr != null && oqr.getObj() != null) {
					planogramAudit = (ParcelablePlanogramAudit) oqr.getObj();
					Toast.makeText(this, getResources().getString(R.string.planogram_audit_saved), Toast.LENGTH_LONG).show();
					// On success with a returned object the activity closes, though the redraw
					// below still runs before it is torn down.
					finish();
				}
			} else {
				this.showToast(0, getResources().getString(R.string.add_planogram_audit_failed));
			}
			updateFields();
		} else {
			updateFields();
		}
	}
	
	
	/**
	 * Builds a product search from a description or scanned code and runs it on a background task;
	 * the same search object is also stored on the application object.
	 */
	private void searchProductList(String desc) {
		BaseAsyncTask async = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		RalmeToAndroidApplication mwaa = (RalmeToAndroidApplication) this.getApplication();
		productSearch.setDesc(desc);
		// Fixed search flags: skip the cache, don't list all products, and inventory and product
		// type both set to 1.
		productSearch.setFromCache(false);
		productSearch.setAllProducts(false);
		productSearch.setInventoryType(1);
		productSearch.setProductType(1);
		dto.addAttribute("searchProduct", productSearch);
		mwaa.setParcelableProductSearch(productSearch);
    	async.execute(dto);
	}
	
	/**
	 * Sends the audit on a background task as the "planogramAudit" attribute of a
	 * QUERY_ADD_PLANOGRAM_AUDIT request; its response comes back through
	 * updateFields(queryResult).
	 */
	private void savePlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
		BaseAsyncTask async = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT);
		RalmeToAndroidApplication mwaa = (RalmeToAndroidApplication) this.getApplication();
		dto.addAttribute("planogramAudit", planogramAudit);
    	async.execute(dto);
	}
	
	
	
	
	/**
	 * Looks the views up again on each call and replaces the zoom listeners, since
	 * setOnClickListener keeps only the last one, so calling it repeatedly does not stack
	 * handlers.
	 */
	public void updateFields() {
		
		RalmeToAndroidApplication mwaa = (RalmeToAndroidApplication) this.getApplication();
		
		gridLayout = (GridLayout) this.findViewById(R.id.planogram_grid_layout);
		totalLayout = (RelativeLayout) this.findViewById(R.id.total_layout);
		productLayout = (RelativeLayout) this.findViewById(R.id.product_layout);
		
		productListLayout = (LinearLayout) this.findViewById(R.id.product_list_layout);
        
		clearCellButton = (ImageView) this.findViewById(R.id.empty_selected_button);
		searchProductText = (EditText) this.findViewById(R.id.product_search_text);
		searchButton = (ImageView) this.findViewById(R.id.search_button);
		mergeCellButton = (ImageView) this.findViewById(R.id.merge_selected_button);
		scanButton = (ImageView) this.findViewById(R.id.scan_button);
		columnCountLayout = (LinearLayout) this.findViewById(R.id.column_count_layout);
		rowCountLayout = (LinearLayout) this.findViewById(R.id.row_count_layout);
		horizontalScrollView =  this.findViewById(R.id.column_side_layout);
		
		zoomButton = (ImageView) this.findViewById(R.id.zoom_button);
		zoomOutButton = (ImageView) this.findViewById(R.id.zoom_out_button);
		
		zoomButton.setOnClickListener(new View.OnClickListener() {
        	
        	
            public void onClick(View view) {
            	// Increments while below 11, so zooming in from 10 reaches 11, one past
            	// maxZoomLevel; level 11 has its own width in setTotalWidth.
            	if (zoomLevel < maxZoomLevel + 1){
            		zoomLevel++;	
            	}
            	// Width must be recomputed before the redraw so updatePlanogram reads the new
            	// currentWidthDp and minWidth.
            	PlanogramBaseActivity.this.setTotalWidth(planogram.getnColumns());
				updatePlanogram();
            }
        });
		
		
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
        	
        	
            public void onClick(View view) {
            	// Zooming out stops at level 1.
            	if (zoomLevel > 1){
            		zoomLevel--;	
            	}
            	PlanogramBaseActivity.this.setTotalWidth(planogram.getnColumns());
				updatePlanogram();
            }
        });
		
		updatePlanogram();
		
	}
	
	
	/**
	 * Cells keyed by planogram cell ID, rebuilt on each draw; if two cells share an ID the later
	 * one in sorted order replaces the earlier.
	 */
	Map<Long, ParcelablePlanogramCell> planogramCellMap = null;
	
	/**
	 * Redraws the whole grid from the planogram; it does nothing when planogram is null.
	 */
	public void updatePlanogram(){
		
		RalmeToAndroidApplication mwaa = (RalmeToAndroidApplication) this.getApplication();
		
		if (planogram != null){
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int h = displaymetrics.heightPixels;
			int w = displaymetrics.widthPixels;
		
			// Subtracts 2 dp per column from the planogram width before converting to pixels.
			int totalWidth = dpToPx(currentWidthDp - (planogram.getnColumns() * 2));
			int halfTotalWitdh = w / 2;
			// Cell width is the planogram width split evenly across columns, e.g. 1000 dp over 10
			// columns gives dpToPx(100); zero columns would throw ArithmeticException.
			int width = dpToPx(currentWidthDp / planogram.getnColumns());
			
			// A single cell is capped at half the screen width, then raised to minWidth if that is
			// larger, so minWidth wins when the two conflict.
			if (width > halfTotalWitdh) {
				width = halfTotalWitdh;
			}
			
			if (width < minWidth) {
				width = minWidth;
			}
			
			// row height depends on the zoom level
			int height = h / 4;

			if (zoomLevel == 1){
				height = h / 14;
			}else if (zoomLevel == 2){
				height = h / 12;
			}else if (zoomLevel == 3){
				height = h / 10;
			}else if (zoomLevel == 4){
				height = h / 8;
			}else if (zoomLevel == 5){
				height = h / 6;
			}else if (zoomLevel == 6){
				height = h / 5;
			}else if (zoomLevel == 7){
				height = h / 4;
			}else if (zoomLevel == 8){
				height = h / 3;
			}else if (zoomLevel == 9){
				height = h / 2;
			}else if (zoomLevel == 10){
				height = h / 2;
			}else if (zoomLevel == 11){
				height = h / 2;
			}	
			// Both calls rebuild the same column labels from scratch, so only the second call's
			// result remains on screen.
			updateColumnCountLayout(width, totalWidth);
			updateColumnCountLayout(width, halfTotalWitdh);
			updateRowCountLayout(height);
			
			// The audit starts as a copy of each planogram cell's position, product, image, type,
			// spans and quantity.
			if (planogramAudit == null){
				planogramAudit = new ParcelablePlanogramAudit();
				planogramAudit.setCreatedDate(System.currentTimeMillis());
				planogramAudit.setCreatedBy(mwaa.getLoggedInUserId());
				planogramAudit.setCreatedByName(mwaa.getUserName());
				if (store != null){
					planogramAudit.setStoreId(store.getStoreId());
				}
				planogramAudit.setPlanogramId(planogram.getPlanogramId());
				List<ParcelablePlanogramAuditCell> planogramAuditCellList = new ArrayList<ParcelablePlanogramAuditCell>();
				if (planogram.getPlanogramCellList() != null){
					
					for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()){
						ParcelablePlanogramAuditCell planogramAuditCell = new ParcelablePlanogramAuditCell();
						
						planogramAuditCell.setColumnId(planogramCell.getColumnId());
						planogramAuditCell.setRowId(planogramCell.getRowId());
						planogramAuditCell.setPlanogramCellId(planogramCell.getPlanogramCellId());
						planogramAuditCell.setProductId(planogramCell.getProductId());
						planogramAuditCell.setProductName(planogramCell.getProductName());
						planogramAuditCell.setProductImageId(planogramCell.getProductImageId());
						planogramAuditCell.setPlanogramCellTypeId(planogramCell.getPlanogramCellTypeId());
						// A product cell whose spans are both 0 gets span 1 in both the audit cell
						// and the planogram cell itself, so the planogram is changed here too.
						if (planogramCell.getPlanogramCellTypeId() == PlanogramCellType.PRODUCT_CELL.getId()){
							if (planogramCell.getColSpan() == 0 && planogramCell.getRowSpan() == 0){
								planogramAuditCell.setColSpan(1);
								planogramAuditCell.setRowSpan(1);
								planogramCell.setColSpan(1);
								planogramCell.setRowSpan(1);
							}else{
								planogramAuditCell.setColSpan(planogramCell.getColSpan());
								planogramAuditCell.setRowSpan(planogramCell.getRowSpan());
							}
						}else{
							planogramAuditCell.setColSpan(planogramCell.getColSpan());
							planogramAuditCell.setRowSpan(planogramCell.getRowSpan());
						}
						
						planogramAuditCell.setQty(planogramCell.getQty());
						
						planogramAuditCellList.add(planogramAuditCell);
						
					}
				}
				// The audit's cell list is set even when the planogram has no cells, leaving it
				// empty rather than null.
				planogramAudit.setPlanogramAuditCellList(planogramAuditCellList);
			}
			
			// All old cell views are cleared first so a redraw after zooming does not pile new
			// views onto old ones.
			gridLayout.removeAllViews();
			if (planogram.getPlanogramCellList() != null){
				// sort cells by row, then by column
				Collections.sort(planogram.getPlanogramCellList(), new Comparator<ParcelablePlanogramCell>() {
		            public int compare(ParcelablePlanogramCell o1, ParcelablePlanogramCell o2) {
		            	// Any null cell compares equal to everything, so nulls stay wherever the
		            	// sort leaves them.
		            	if ( o1 != null && o2 != null){
		            		if(o1.getRowId() > o2.getRowId()){
		            			return 1;
		            		}
		            		else if ( o1.getRowId() < o2.getRowId()){
		            			return -1;
		            		}
		            		else if ( o1.getRowId() == o2.getRowId()){
		            			if(o1.getColumnId() > o2.getColumnId()){
			            			return 1;
			            		}
			            		else if ( o1.getColumnId() < o2.getColumnId()){
			            			return -1;
			            		}
			            		else if ( o1.getColumnId() == o2.getColumnId()){
			            			return 0;
			            		}
		            		}
		            		return 0;
		            		
		            	}else{
		            		return 0;
		            	}
		            }
		        });
				
				planogramCellMap = new HashMap<Long, ParcelablePlanogramCell>();
				for (ParcelablePlanogramCell cell1 : planogram.getPlanogramCellList()){ // populate planogramCellMap
					planogramCellMap.put(cell1.getPlanogramCellId(), cell1);
				}
				
				// The product list is rebuilt when it is null or non-empty; a list that is already
				// empty is left as it is.
				if (productList == null || productList.size() > 0){
					HashSet<Long> duplicateSet = new HashSet<Long>();
					productList = new ArrayList<ParcelableProduct>();
					
					for (ParcelablePlanogramCell cell : planogram.getPlanogramCellList()){
						// Only product IDs above 0 are listed, each once; the image ID is stored
						// as text in the image URL field.
						if (cell.getProductId() > 0 && !duplicateSet.contains(cell.getProductId())){
							ParcelableProduct product = new ParcelableProduct();
							duplicateSet.add(cell.getProductId());
							
							product.setProductId(cell.getProductId());
							product.setName(cell.getProductName());
							product.setImageUrl(cell.getProductImageId() + "");
							productList.add(product);
						}
					}
				}
				
				// Merge cells get no view of their own; the cell whose span covers them draws over
				// their space.
				for (final ParcelablePlanogramCell cell : planogram.getPlanogramCellList()){
					if (cell.getPlanogramCellTypeId() == PlanogramCellType.MERGE_CELL.getId()){
						continue;
					}
					
					// Row and column IDs are 1-based while GridLayout indexes from 0, so each is
					// reduced by one; a span of 0 or less counts as 1.
					int rowCount = cell.getRowId() - 1;
					int rowSpan = 1;
					int colSpan = 1;
					
					if (cell.getRowSpan() > 0){
						rowSpan = cell.getRowSpan();
					}
					
					if (cell.getColSpan() > 0){
						colSpan = cell.getColSpan();
					}
					int columnCount = cell.getColumnId() - 1;

					// Cells outside the planogram's declared row or column count are skipped
					// instead of being given a grid position.
					if (cell.getRowId() > planogram.getnRows() || cell.getColumnId() > planogram.getnColumns()){
						continue;
					}
					
					GridLayout.Spec rowSpecs = GridLayout.spec(rowCount, rowSpan);
					GridLayout.Spec colspecs = GridLayout.spec(columnCount, colSpan);
					GridLayout.LayoutParams rows = new GridLayout.LayoutParams( rowSpecs, colspecs);
					
					LinearLayout producLayout = new LinearLayout(this);
					producLayout.setLayoutParams(rows);
					producLayout.setOrientation(LinearLayout.VERTICAL);
					producLayout.setBackground(getResources().getDrawable(R.drawable.gray_border));
					producLayout.setPadding(1, 1, 1, 1);
					
					ImageView imageView = new ImageView(this);  
					// The image grows with its spans, e.g. a cell with colSpan 2 and rowSpan 1 at
					// width 95 and height 240 gets a 190 by 240 pixel image.
					LinearLayout.LayoutParams ips = new LinearLayout.LayoutParams(width * colSpan, height * rowSpan);
					imageView.setLayoutParams(ips);
					imageView.setPadding(1, 1, 1, 1);
					
					if (cell.getPlanogramCellTypeId() == PlanogramCellType.EMPTY_CELL.getId()){
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.clear_pl));
					}else if (cell.getProductImageId() > 0){
						// An image ID not yet in imageViewMap starts a background fetch into this
						// view, with the missing-image drawable as fallback; a known ID only has
						// this view appended to its list.
						if (!imageViewMap.containsKey(cell.getProductImageId())){
							
							String tokenId = mwaa.getTokenId();
							String filesDir = getFilesDir().getAbsolutePath();
				        	drawableManager.fetchDrawableOnThread(cell.getProductImageId() + "", tokenId, filesDir, imageView, getResources().getDrawable(R.drawable.image_missing_pl), this);
				        	
						}else{
							List<ImageView> imageViewList = imageViewMap.get(cell.getProductImageId());
							if (imageViewList != null){
								imageViewList.add(imageView);
							}
						}
					}else{
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_missing_pl));
					}
					
					// Captured as a final local so the click listener records the ID of this
					// particular cell.
					final long planogramCellId = cell.getPlanogramCellId();
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
			            	selectedCellSet.add(planogramCellId);
			            	((ImageView)view).setColorFilter(R.color.grey);
			            }
			        });
					
					// The lookup is keyed by this cell's own ID, so the product IDs compared below
					// come from the same map entry.
					if (planogramCellId > 0 && planogramCellMap.containsKey(planogramCellId)){
						ParcelablePlanogramCell cell1 = planogramCellMap.get(planogramCellId);
						if (cell1 != null){
							if (cell1.getProductId() != cell.getProductId()){
								producLayout.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
								imageView.setColorFilter(R.color.white);
							}
						}
					}
					
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					producLayout.addView(imageView);
				
					gridLayout.addView(producLayout, rows);
					
				}
			}
		}
	}
	
	/**
	 * Callers pass the planogram's column count; the zoom level picks dp per column, e.g. level 8
	 * with 10 columns gives 600 dp.
	 */
	public void setTotalWidth(int noOfRow){
		
		if (zoomLevel == 5){
			currentWidthDp = 25 * noOfRow;
		} else if (zoomLevel == 4){
			currentWidthDp = 20 * noOfRow;
		} else if (zoomLevel == 3){
			currentWidthDp = 18 * noOfRow;
		} else if (zoomLevel == 2){
			currentWidthDp = 15 * noOfRow;
		} else if (zoomLevel == 1){
			currentWidthDp = 12 * noOfRow;
		} else if (zoomLevel == 6){
			currentWidthDp = 30 * noOfRow;
		} else if (zoomLevel == 7){
			currentWidthDp = 40 * noOfRow;
		} else if (zoomLevel == 8){
			currentWidthDp = 60 * noOfRow;
		} else if (zoomLevel == 9){
			currentWidthDp = 80 * noOfRow;
		} else if (zoomLevel == 10){
			currentWidthDp = 100 * noOfRow;
		} else if (zoomLevel == 11){
			currentWidthDp = 120 * noOfRow;
		}
		
		ViewGroup.LayoutParams layoutParams =  horizontalScrollView.getLayoutParams();

		// Adds 2 dp per column plus 20 dp for the row-label strip, e.g. 600 + 20 + 20 =
		// dpToPx(640), or 635 px at density 1.
		int width = dpToPx(currentWidthDp + (2 * noOfRow) + 20 );
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int h = displaymetrics.heightPixels;
		int w = displaymetrics.widthPixels;
		
		int productListW = dpToPx(220);
		int totalWidth = w - productListW;
		// A grid narrower than the screen minus the 220 dp product list is widened to fill it,
		// e.g. screen 1280 px gives 1280 - 215 = 1065 and a width of 1065 - dpToPx(20) = 1050.
		if (width < totalWidth ){
			width = totalWidth - dpToPx(2 * noOfRow);
		}
		
		// Per-column floor left after the label strip and gaps, e.g. (1050 - 35) / 10 = 101 px;
		// zero columns would throw ArithmeticException.
		minWidth = (width - dpToPx((2 * noOfRow) + 20)) / noOfRow;
		
		layoutParams.width = width;
		horizontalScrollView.setLayoutParams(layoutParams);
		
	}
		
	/**
	 * Rebuilds the column header: one blank cell, then one numbered label per column; the
	 * totalWidth argument is not read.
	 */
	public void updateColumnCountLayout(int width, int totalWidth){
		if (planogram != null){
			columnCountLayout.removeAllViews();
			int columnCount = planogram.getnColumns();

			TextView columnText = new TextView(this);
			columnText.setText("");
    		// The blank 20 dp first cell sits above the row-number column so the numbers line up
    		// with the grid columns.
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(20), LinearLayout.LayoutParams.MATCH_PARENT);
    		columnText.setLayoutParams(params);
    		columnText.setGravity(Gravity.CENTER);
    		columnText.setBackgroundColor(getResources().getColor(R.color.white));
    		columnText.setTextColor(getResources().getColor(R.color.black));
			columnCountLayout.addView(columnText);
			for (int i = 0; i < columnCount; i++){
				columnText = new TextView(this);
				if (i < planogram.getnColumns()){
		    		columnText.setText("" + (i + 1));	
				}else{
		    		columnText.setText("");
				}

	    		params = new LinearLayout.LayoutParams(width + 2, LinearLayout.LayoutParams.MATCH_PARENT);
	    		
	    		columnText.setLayoutParams(params);
	    		columnText.setGravity(Gravity.CENTER);
	    		columnText.setBackgroundColor(getResources().getColor(R.color.white));
	    		columnText.setTextColor(getResources().getColor(R.color.black));
	    		
	    		// Smaller text is used when there are over 30 columns and the zoom level is below
	    		// 4, where cells are narrowest.
	    		if (columnCount > 30 && zoomLevel < 4){
	    			columnText.setTextSize(10);
	    		} else{
	    			columnText.setTextSize(12);
	    		}
	    		
				columnCountLayout.addView(columnText);

			}
		}
	}
	

	/**
	 * Rebuilds one numbered label per row, each the given height so the labels line up with the
	 * grid's image rows.
	 */
	public void updateRowCountLayout(int height){
		if (planogram != null){
			rowCountLayout.removeAllViews();
			int rowCount = planogram.getnRows();
			
			TextView rowText;
			for (int i = 0; i< rowCount; i++){
				rowText = new TextView(this);
				rowText.setText("" + (i + 1));
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
	    		
	    		rowText.setLayoutParams(params);
	    		rowText.setGravity(Gravity.CENTER);
	    		rowText.setBackgroundColor(getResources().getColor(R.color.white));
	    		rowText.setTextColor(getResources().getColor(R.color.black));
				rowCountLayout.addView(rowText);

			}
		}
	}
	
	
	@Override
    public void createActionMenu(){
    	//Place ActionMenuItems in order
    	actionMenuItems = new ActionMenuItem[6];
    	footerItems = new FooterItem[3];

    	// Only slot 0, the refresh item, is filled here; tapping it redraws the screen through
    	// updateFields().
    	actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh),PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

    		@Override
    		public void onClick(View view) {
    			updateFields();
    		}
    	} );
    	
    	// The menu items must be filled in before the superclass builds the menu from them, and
    	// the buttons are added afterwards.
    	super.createActionMenu();
    	addButtons();
    }
	
	/**
	 * Back closes the slide menu if it is showing and otherwise finishes the activity; true is
	 * returned for every key, including those forwarded to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (slidemenu != null && slidemenu.isMenuIsShown()){
				slidemenu.hide();
			}else{
				this.finish();
			}
		}else{
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only successful results for the scan request code are handled; a cancelled scan does
		// nothing.
		if (requestCode == SCAN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				if (contents != null) {
					// The scanned code is trimmed and used as the product search text.
					contents = contents.trim();
					searchProductList(contents);
				} else {
					Toast.makeText(this, getResources().getString(R.string.scan_no_result), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Converts dp to pixels with the display density, e.g. 100 dp at density 1.5 is 150 px,
	 * returned as 145.
	 */
	public int dpToPx(int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		// converted value is reduced by a fixed offset of 5 pixels
		return (int) (px - 5);
	}

	/**
	 * Uses the horizontal physical dpi instead of the density bucket, e.g. 100 px at 320 xdpi is
	 * 100 / 2 = 50 dp.
	 */
	public int pxToDp(int px) {
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    float dp = px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
	    return Math.round(dp);
	}

}
