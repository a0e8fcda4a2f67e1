/*
 * Shows one purchase order and lets the user add, edit and delete its line items and check it out,
 * all through requests that BaseAsyncTask executes and whose replies come back into
 * updateFields(BaseQueryResultsDTO). createEntityUI reads the order or its id from the launching
 * intent and fetches the order when only an id arrived; updateFields() then redraws the detail
 * rows, the item list and the footer buttons from the shared purchaseOrder field. Replies to item
 * and checkout requests replace both entity and purchaseOrder with the returned object before
 * redrawing. Line editing swaps two layouts inside the same screen instead of opening a new one.
 * Results from the product picker and from a barcode scan return through onActivityResult.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderViewActivity extends EntityViewActivity 
{
	private static final String LOG_TAG = "com.ralmeto.devices.android.ui.activities.PurchaseOrderViewActivity";
	/**
	 * Managed dialog id: onCreateDialog builds the edit dialog for it and removeProductDialog
	 * discards it.
	 */
	private static final int EDIT_PRODUCT_DIALOG_ID = 1956;
	/**
	 * Request codes used by onActivityResult to tell the product picker, the edit screen and the
	 * barcode scanner apart.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int EDIT_REQUESTCODE = 1960;
	private static final int SCAN_PRODUCT_ITEM_REQUESTCODE = 1961;
	
	
	/**
	 * Line item the user chose to edit or delete, set by the context menu or by a row click. The
	 * edit and dialog Add buttons write the typed values straight into this object.
	 */
	private ParcelableInvoiceItem currentInvoiceItem = null;
	/**
	 * Typed view of entity. Most reply handlers assign both together so the two keep pointing at
	 * the same order.
	 */
	private ParcelablePurchaseOrder purchaseOrder;
	
	private TextView addressText;
	private TableLayout invoiceTable;
	private TableRow approvedDateRow;
	private TextView approvedDateText;
	private TableRow fulFilledDateRow;
	private TextView fulFilledDateText;
	private TableRow neededByDateRow;
	private TextView neededByDateText;
	private TableRow deniedDateRow;
	private TextView deniedDateText;
	private TableRow purchaseOrderNumberRow;
	private TextView purchaseOrderNumberText;
	private TableRow shipToRow;
	private TextView shipToText;
	private TableRow addressRow;
	private TableRow vendorRow;
	private TextView vendorText;
	private ListView listView;
	/**
	 * Work order id from the launching intent; copied onto the order as its related work order
	 * before the product picker opens, if the order has none yet.
	 */
	private long workOrderId;
	/**
	 * Action item and its result, handed back to the caller in the result intent after a
	 * successful checkout.
	 */
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private RelativeLayout invoiceViewLayout;
	private LinearLayout editLineItemLayout;
	private String currencySymbol;
	private LinearLayout itemListLayout;
	private ScrollView parentScroll;
	/**
	 * Never reassigned in this class, so the two-argument access checks below always receive
	 * false.
	 */
	private boolean serviceConnectionWorkOrder = false;
	
	/**
	 * Copied into a scanned item's serial numbers when the matched product carries serial numbers.
	 */
	private String currentScanText = "";
	
	private static final int CONFIRM_PRINT_DIALOG = 1969;
	
	/**
	 * Reads the launching extras, configures the base class for purchase orders, inflates the
	 * layout and starts a fetch when only an id is known.
	 */
	@Override
	public void createEntityUI() {
		Intent i = getIntent();
        if(i !=null)
        {
        	Bundle values = i.getExtras();
            // "entity" wins over "purchaseOrder", and "entityId" wins over "purchaseOrderId", when
            // both keys are present.
            if(values.containsKey("entity"))
            {
            	entity = values.getParcelable("entity");
    			purchaseOrder = (ParcelablePurchaseOrder) entity;
            }
            else if(values.containsKey("purchaseOrder"))
            {
            	entity = values.getParcelable("purchaseOrder");
    			purchaseOrder = (ParcelablePurchaseOrder) entity;
            }
            if(values.containsKey("entityId"))
            {
            	entityId = values.getLong("entityId");
            }
            else if(values.containsKey("purchaseOrderId"))
            {
            	entityId = values.getLong("purchaseOrderId");
            }
            if(values.containsKey("workOrderId"))
            {
            	workOrderId = values.getLong("workOrderId");
            }
            if(values.containsKey("actionItem"))
            {
            	actionItem = values.getParcelable("actionItem");
            }
            if(values.containsKey("actionItemResult"))
            {
            	actionItemResult = values.getParcelable("actionItemResult");
            }
        }
        // Type configuration for the base class must be set before the layout is inflated and the
        // base methods run.
        entityTypeId = EntityType.PURCHASE_ORDER.getId();
        entityType = EntityType.PURCHASE_ORDER;
		mobiFormHolderTypeId = 34;
		customStatusTypeId = 26;
		layoutId = R.layout.purchase_order_view;
		// Must run before the findViewById calls below, which otherwise find nothing.
		setContentView(layoutId);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
 
        int displayEntityTypeId = RalmeToEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId));
        
        invoiceViewLayout = (RelativeLayout)findViewById(R.id.invoice_view_layout);
        editLineItemLayout = (LinearLayout)findViewById(R.id.edit_line_item_layout);
        // The drawable manager needs the server address and SSL flag so showEditLineItem can build
        // product image URLs from its protocol and IP.
        drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		
		entitySingularName = application.getEntitySingular(displayEntityTypeId);
    	entityPluralName = application.getEntityPlural(displayEntityTypeId);
    	
    	// Falls back to the app's own strings when the application has no configured singular or
    	// plural name for this type.
    	if(entitySingularName == null || entitySingularName.isEmpty())
    		entitySingularName = getResources().getString(R.string.po);
    	
    	if(entityPluralName == null || entityPluralName.isEmpty())
    		entityPluralName = getResources().getString(R.string.pos);
    	
    	
        // Fetch is asynchronous; the order arrives later in updateFields(BaseQueryResultsDTO) as
        // QUERY_GET_ENTITY and replaces entity and purchaseOrder.
        if(entity == null && entityId > 0)
        {
        	Log.e("MobiDebug", " purchaseOrderId " + entityId);
        	getEntity();
        }
        
        hasAccessToCustomStatus = true;
        // For example a singular name "Order" and id 42 give the title "Order:42".
        if(entitySingularName != null && !entitySingularName.isEmpty())
        	title = entitySingularName + ":" + entityId;
        else
        	title = entityId + "";
        // Runs the result dispatcher with whatever result the base class already holds.
        updateFields(queryResult);
	}
	
	/**
	 * Editing the order as a whole requires the EDIT_PURCHASE_ORDER permission.
	 */
	@Override
    protected boolean hasEditEntityAccess()
	{
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();	
		boolean hasAccess =  app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_ORDER);
		return hasAccess;
	}
	
	@Override
	protected Class getEditEntityActivityClass()
	{
		return AddPurchaseRequestActivity.class;
	}
	
	/**
	 * Long-press menu for item rows, built from invoice_item_menu.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater contextMenuInflater = getMenuInflater();
        contextMenuInflater.inflate(R.menu.invoice_item_menu, menu);
    }
	
	/**
	 * Delete needs only EDIT_PURCHASE_ORDER; edit also needs the user to see product prices.
	 * Without access a toast explains the refusal and nothing changes.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item)
	{
    	RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();		
    	int itemId = item.getItemId();
    	if (itemId == R.id.invoice_item_delete) {
    		if(app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_ORDER))
    		{
    			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        		// The menu position indexes the list view's adapter, so the chosen item is the one
        		// the adapter shows at that row.
        		ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);
        		// Marks the item so deletePurchaseOrderItem sends its product id; the server reply
        		// then redraws with the updated order.
        		purchaseOrder.setNewLineItem(invoiceItem);
        		deletePurchaseOrderItem();
        		updateFields();
    		}
    		else
    		{
    			Toast.makeText(this, this.getResources().getString(R.string.no_delete_invoiceitem_access), Toast.LENGTH_SHORT).show(); 
    		}	
    	} 
    	else if (itemId == R.id.invoice_item_edit) {
    		boolean canViewPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
			if(app.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_ORDER) && canViewPrice)
			{
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				currentInvoiceItem = (ParcelableInvoiceItem) listView.getAdapter().getItem(info.position);
				showEditLineItem();
			}
			else
			{
				Toast.makeText(this, this.getResources().getString(R.string.no_edit_invoiceitem_access), Toast.LENGTH_SHORT).show(); 
			}	
    	}
    	// Every menu item is reported as handled, including ids not matched above.
    	return true;
    }
	
	/**
	 * Removes items from the in-memory list only, without a server request. Items match when both
	 * product id and quantity are exactly equal, so two rows of product 7 with quantity 2 are both
	 * dropped while a row of product 7 with quantity 3 stays. A null list becomes an empty one.
	 */
	private void deleteInvoiceItem(ParcelableInvoiceItem deletedItem)
	{
		if(deletedItem != null)
		{
			List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
			
			if(purchaseOrder.getInvoiceItemList() != null)
			{
				for(ParcelableInvoiceItem invItem : purchaseOrder.getInvoiceItemList())
	            {
	            	boolean matched = false;
	        		
	        		if(invItem.getProductId() == deletedItem.getProductId() && (invItem.getQuantity() == deletedItem.getQuantity()))
	        			matched = true;
	        		
	        		if(!matched)
	        		{
	        			invoiceItemList.add(invItem);
	        		}
	            }
			}
			
			purchaseOrder.setInvoiceItemList(invoiceItemList);
			updateFields();
		}
	}
	
	
	/**
	 * Asks the server to delete the whole order, sending the entity and its type id.
	 */
	private void deletePurchaseOrder()
    {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY); 
		baseQueryRequestDTO.addAttribute("entity", entity);
		baseQueryRequestDTO.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(baseQueryRequestDTO);
    }
	
	/**
	 * Dispatches a reply by its query type: order fetch, product search from a scan, item change
	 * or checkout; any other type goes to the base class.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) 
	{
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
		boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		if(baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY)
		{
			// The fetched order replaces the local copy and becomes the stored query result before
			// redrawing.
			ObjectQueryResultsDTO  objectQueryResultsDTO  = (ObjectQueryResultsDTO)baseQueryResultsDTO;
	    	entity =  (ParcelableBaseEntity) objectQueryResultsDTO.getObj();
	    	purchaseOrder = (ParcelablePurchaseOrder) entity;
	    	queryResult = baseQueryResultsDTO;
	    	updateFields();
		}
		else if(baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST || 
				baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST||
				baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST)
		{
			queryResult = baseQueryResultsDTO;
			ListQueryResultsDTO  listQueryResultsDTO  = (ListQueryResultsDTO)baseQueryResultsDTO;
			List productList = listQueryResultsDTO.getList();
			
			// A scan adds the product only when exactly one match was found
			if(productList != null && productList.size() == 1)
			{
				ParcelableProduct sProd = (ParcelableProduct) productList.get(0);
				// Builds a new line with quantity 1, copying cost, price, name, category and brand
				// from the only match.
				ParcelableInvoiceItem currentInvoiceItem = new ParcelableInvoiceItem();
	        	currentInvoiceItem.setProductId(sProd.getProductId());
	        	currentInvoiceItem.setCost(sProd.getCost());
	        	currentInvoiceItem.setName(sProd.getName());
	        	currentInvoiceItem.setCategory(sProd.getCategoryName());
	        	currentInvoiceItem.setBrand(sProd.getBrand());
	        	currentInvoiceItem.setQuantity(1.0);
	        	currentInvoiceItem.setPrice(sProd.getPrice());
	        	if(sProd.getSerialNumbers() != null && sProd.getSerialNumbers().length() > 0)
	        		currentInvoiceItem.setSerialNumbers(currentScanText);
	        	currentInvoiceItem.setInvoiceItemTypeId(2);
	        	// The line is appended to the in-memory list and shown by the redraw that follows.
	        	purchaseOrder.getInvoiceItemList().add(currentInvoiceItem);
	        	updateFields();
			}
			else if(productList != null && productList.size() > 1)
			{
				Toast.makeText(this,this.getResources().getString(R.string.more_than_one_product_found_for_scan), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this,this.getResources().getString(R.string.no_product_found_for_scan), Toast.LENGTH_SHORT).show();
			}
		}
		else if(baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_PO_ITEM || 
				baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_PO_ITEM ||
				baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_DELETE_PO_ITEM ||
				baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_PURCHASE_ORDER_CHECKOUT )
		{
			// After checkout the screen closes; if it was opened for an action item, the caller
			// receives it and its result with RESULT_OK.
			if(baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_PURCHASE_ORDER_CHECKOUT )
			{
				if(actionItem != null)
				{
					Intent callbackActionItemIntent = new Intent();
					// setResult keeps the intent object, so extras added after this call still
					// reach the caller when the activity finishes.
					setResult(RESULT_OK,callbackActionItemIntent);
					
					if(actionItem != null)
						callbackActionItemIntent.putExtra("actionItem", actionItem);
					if(actionItemResult != null)
						callbackActionItemIntent.putExtra("actionItemResult", actionItemResult);
					
					// finish() only schedules the close, so execution falls through to the shared
					// update below.
					finish();
				}
				else
				{
					Toast.makeText(this,this.getResources().getString(R.string.purchase_request_checkedout), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			// Item add, edit, delete and checkout replies all carry the updated order, which
			// replaces the local copy before the redraw.
			queryResult = baseQueryResultsDTO;
			ObjectQueryResultsDTO  objectQueryResultsDTO  = (ObjectQueryResultsDTO)baseQueryResultsDTO;
	    	entity =  (ParcelableBaseEntity) objectQueryResultsDTO.getObj();
	    	purchaseOrder = (ParcelablePurchaseOrder) entity;
	    	updateFields();
		}
		else
		{
			super.updateFields(baseQueryResultsDTO);
		}
	}

    /**
     * Uses the loaded entity's own id when there is one, else the id taken from the intent.
     */
    @Override
    protected void getEntity()
    {
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY);
        if(entity != null)
        	baseQueryRequestDTO.addAttribute("entityId",entity.getEntityId());
        else
        	baseQueryRequestDTO.addAttribute("entityId",entityId);
        baseQueryRequestDTO.addAttribute("entityTypeId",entityTypeId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }
    
    /**
     * The application's tax rate, with negative values clamped to zero; for example -1 becomes
     * 0.0.
     */
    public double getDefaultTaxRate()
    {
    	RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
    	double defaultTaxRate = application.getDefaultTaxRate();
        
        if(defaultTaxRate < 0)
        	defaultTaxRate = 0.0d;
    	return defaultTaxRate;
    }
    
    /**
     * Edits currentInvoiceItem in place by hiding the order layout and showing the edit layout on
     * the same screen. Fields are filled only when an item is selected, but the buttons are wired
     * either way.
     */
    public void showEditLineItem()
    {
    	editLineItemLayout.setVisibility(View.VISIBLE);
        invoiceViewLayout.setVisibility(View.GONE);
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
        TextView productNameText = (TextView)findViewById(R.id.invoice_item_product_name);
        TextView productDetailsText = (TextView)findViewById(R.id.invoice_item_product_details);
        TableRow rebateRow = (TableRow)findViewById(R.id.rebate_row);
        TableRow rebateAmountRow = (TableRow)findViewById(R.id.rebate_amount_row);
        TextView productSkuText = (TextView)findViewById(R.id.sales_order_add_product_sku);
        EditText productDescText;
        TableRow productDescRow = (TableRow)findViewById(R.id.invoice_item_desc_row);
        productDescText = (EditText)findViewById(R.id.invoice_item_product_desc);
        
        TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
        EditText priceText = (EditText)findViewById(R.id.sales_order_add_product_price);
        LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
        ImageView productImageView = (ImageView) findViewById(R.id.invoice_item_product_image);
        double defaultTaxRate = getDefaultTaxRate();
        final EditText rebateView = (EditText)findViewById(R.id.sales_order_add_product_rebate);
        final EditText rebateAmountView = (EditText)findViewById(R.id.sales_order_add_product_rebate_amount);
    	final EditText qtyView = (EditText)findViewById(R.id.sales_order_add_product_qty);
    	// Price visibility here depends on CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE, while the item
    	// list uses CANNOT_VIEW_PRODUCT_PRICE.
    	boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
        // Signed decimal input lets the user type values such as -2.5 for quantity and rebate.
        qtyView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        
        rebateView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        
        productImageView.setVisibility(View.GONE);
        int decimalPrecision = application.getCurrencyDecimalPrecision();
        if(currentInvoiceItem != null)
        {
        	// Model, SKU and description lines appear only when present, each ending with a
        	// newline.
        	StringBuilder details = new StringBuilder();
        	
        	if(currentInvoiceItem.getModel() != null)
	    		details.append(this.getResources().getString(R.string.prod_desc_model) + currentInvoiceItem.getModel() + "\n");
	    	
        	if(currentInvoiceItem.getSku() != null)
	    		details.append(this.getResources().getString(R.string.prod_desc_sku) + currentInvoiceItem.getSku() + "\n");
	    	
        	if(currentInvoiceItem.getDesc() != null)
	    		details.append(this.getResources().getString(R.string.prod_desc_desc) + currentInvoiceItem.getDesc()+ "\n");
	    	
        	// Only items with a positive product id get an image, loaded on a background thread
        	// from the server's product document path with the session token; no_image shows while
        	// it loads or if it fails.
        	if(currentInvoiceItem.getProductId() > 0)
        	{
        		productImageView.setVisibility(View.VISIBLE);
    	    	String productPictureURL = drawableManager.getHttpProtocol() + drawableManager.getServerIp() + "/api/device/document/product/" + currentInvoiceItem.getProductId()  + "/view.html?tokenId=" + application.getTokenId();
    	    	drawableManager.fetchDrawableOnThread(productPictureURL, productImageView, getResources().getDrawable(R.drawable.no_image));
        	}
        	else
        	{
        		productImageView.setVisibility(View.GONE);
        		productImageLayout.setVisibility(View.GONE);
        	}
        	
        	productDetailsText.setText(details.toString());
        	productNameText.setText(currentInvoiceItem.getName());
			
			if(currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0)
			{
				productDescText.setText(currentInvoiceItem.getDesc());
			}
			
			qtyView.setText(currentInvoiceItem.getQuantity() + "");
			// The price is shown only with price visibility and can be changed only with
			// CAN_EDIT_SALES_ITEM_PRICE.
			if(canViewPrice)
			{
				priceRow.setVisibility(View.VISIBLE);
				if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE))
					priceText.setEnabled(true);
				else
					priceText.setEnabled(false);
			}
			else
			{
				priceRow.setVisibility(View.GONE);
			}
			// The price text is filled even when its row is hidden, so Add writes the unchanged
			// price back instead of zero.
			priceText.setText(currentInvoiceItem.getPrice() + "");
			
			// Rebate rows appear only for positive values.
			if( currentInvoiceItem.getRebatePercent() > 0)
			{
				rebateRow.setVisibility(View.VISIBLE);
				rebateView.setText(currentInvoiceItem.getRebatePercent() + "");
			}
			else
			{
				rebateRow.setVisibility(View.GONE);
			}
			
			if(currentInvoiceItem.getRebate()  > 0)
			{
				rebateAmountRow.setVisibility(View.VISIBLE);
				rebateAmountView.setText(currentInvoiceItem.getRebate() + "");
			}
			else
			{
				rebateAmountRow.setVisibility(View.GONE);
			}
        }
    	
    	Button cancelButton = (Button)findViewById(R.id.sales_order_add_product_cancel);
		Button addButton = (Button)findViewById(R.id.sales_order_add_product_add);
		// Listeners are set again on every call, replacing the previous ones, so the button always
		// acts on the current item.
		addButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				ParcelableInvoiceItem invoiceItem = currentInvoiceItem;				
				// Text that does not parse is read with 0 as the fallback value. The rebate amount
				// field is not read back.
				invoiceItem.setQuantity(StringUtil.getDoubleValue(qtyView.getText().toString(),0));
				invoiceItem.setRebatePercent(StringUtil.getDoubleValue(rebateView.getText().toString(),0));
				invoiceItem.setPrice(StringUtil.getDoubleValue(priceText.getText().toString(),0));
				String itemDesc = productDescText.getText().toString();
				invoiceItem.setDesc(itemDesc);
				// Sends the edited line as the new line item; the server reply redraws the order,
				// which also restores the list layout.
				purchaseOrder.setNewLineItem(invoiceItem);
				editPurchaseOrderItem();
			};
		});
		
		// Cancelling only redraws, which hides the edit layout; typed values are lost because they
		// are copied into the item only by Add.
		cancelButton.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v){
        		updateFields();
        	};
        });
    }
    
    /**
     * Builds the managed edit-item dialog, which mirrors the inline editor but adds tax, price
     * plus tax and category fields; other ids go to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	Dialog dialog = null;
        switch(id) {
        	
	        case EDIT_PRODUCT_DIALOG_ID:
	        {
	            dialog = new Dialog(PurchaseOrderViewActivity.this, R.style.addProductDlgTheme);
	            dialog.setContentView(R.layout.sales_order_edit_product_dialog);
	    	    DisplayMetrics metrics = new DisplayMetrics();
	    		getWindow().getWindowManager().getDefaultDisplay()
	    		.getMetrics(metrics);
	    		WindowManager.LayoutParams layout_params = getWindow().getAttributes();
	    		layout_params.height = metrics.heightPixels * 0;
	    		layout_params.width = metrics.widthPixels * 0;
	    		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
	    		double defaultTaxRate = application.getDefaultTaxRate();
	            
	            if(defaultTaxRate < 0)
	            	defaultTaxRate = 0.0d;
	            String currencySymbol = application.getCurrencySymbol();
	            int decimalPrecision = application.getCurrencyDecimalPrecision();
	    	    TextView productNameText = (TextView)dialog.findViewById(R.id.sales_order_add_product_name);
	            ImageView productImageView = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
	            TextView productTaxText = (TextView)dialog.findViewById(R.id.sales_order_add_product_tax);
	            TextView productCategoryText = (TextView)dialog.findViewById(R.id.sales_order_add_product_category);
	            TableLayout serialNumbersTable = (TableLayout)dialog.findViewById(R.id.sales_order_serialnumbers_table);
	            TextView productStockText = (TextView)dialog.findViewById(R.id.sales_order_add_product_stock);
	            TextView productPriceWithTaxText = (TextView)dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
	            TableRow rebateRow = (TableRow)dialog.findViewById(R.id.rebate_row);
	            TextView productSkuText = (TextView)dialog.findViewById(R.id.sales_order_add_product_sku);
	            TableRow productDescRow = (TableRow)dialog.findViewById(R.id.invoice_item_desc_row);
	            EditText productDescText = (EditText)dialog.findViewById(R.id.invoice_item_product_desc);
	            
	            TableRow priceRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
	            final EditText priceText = (EditText)dialog.findViewById(R.id.sales_order_add_product_price);
	            final EditText rebateView = (EditText)dialog.findViewById(R.id.sales_order_add_product_rebate);
	            final EditText qtyView = (EditText)dialog.findViewById(R.id.sales_order_add_product_qty);
	            boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
	            qtyView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	            
	            rebateView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	            
	            productImageView.setVisibility(View.GONE);
	            
	            if(currentInvoiceItem != null)
	            {
	            	productNameText.setText(currentInvoiceItem.getName());
	    			
	    			if(currentInvoiceItem.getCategory() != null && currentInvoiceItem.getCategory().length() > 0)
	    			{
	    				productCategoryText.setText(currentInvoiceItem.getCategory());
	    			}
	    			
	    			if(currentInvoiceItem.getDesc() != null && currentInvoiceItem.getDesc().length() > 0)
	    			{
	    				productDescText.setText(currentInvoiceItem.getDesc());
	    			}
	    			
	    			if(currentInvoiceItem.getSku() != null)
	    			{
	    				productSkuText.setText(currentInvoiceItem.getSku());
	    			}
	    			
	    			// Tax and price including the default tax rate are formatted with the currency
	    			// symbol and decimal precision.
	    			productTaxText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getTax(),decimalPrecision));
	    			productPriceWithTaxText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentInvoiceItem.getPricePlusTax(defaultTaxRate),decimalPrecision));
	    			// The stock field shows the line quantity.
	    			productStockText.setText(currentInvoiceItem.getQuantity() + "");
	    			qtyView.setText(currentInvoiceItem.getQuantity() + "");
	    			if(canViewPrice)
					{
	    				priceRow.setVisibility(View.VISIBLE);
						if(application.hasAccessTo(ActionTypeBO.CAN_EDIT_SALES_ITEM_PRICE))
							priceText.setEnabled(true);
						else
							priceText.setEnabled(false);
					}
					else
					{
						priceRow.setVisibility(View.GONE);
					}
	    			
	    			// The rebate row is hidden but its field is still filled, so Add saves the
	    			// existing rebate percent.
	    			rebateRow.setVisibility(View.GONE);
					rebateView.setText(currentInvoiceItem.getRebatePercent() + "");
	            }
	        	
	        	Button cancelButton = (Button)dialog.findViewById(R.id.sales_order_add_product_cancel);
	    		Button addButton = (Button)dialog.findViewById(R.id.sales_order_add_product_add);
	    		addButton.setOnClickListener(new OnClickListener(){
	    			@Override
	    			public void onClick(View v){
	    				ParcelableInvoiceItem invoiceItem = currentInvoiceItem;
	    				invoiceItem.setQuantity(StringUtil.getDoubleValue(qtyView.getText().toString(),0));
	    				invoiceItem.setRebatePercent(StringUtil.getDoubleValue(rebateView.getText().toString(),0));
	    				invoiceItem.setPrice(StringUtil.getDoubleValue(priceText.getText().toString(),0));
	    				String itemDesc = productDescText.getText().toString();
	    				invoiceItem.setDesc(itemDesc);
	    				purchaseOrder.setNewLineItem(invoiceItem);
	    				editPurchaseOrderItem();
	    				// Removing the dialog discards the cached instance, so the next showDialog
	    				// rebuilds it from the current item.
	    				removeProductDialog();
	    			};
	    		});
	    		
	    		cancelButton.setOnClickListener(new OnClickListener(){
		        	@Override
		        	public void onClick(View v){
		        		removeProductDialog();
		        	};
		        });
	    		
	        	// Cancelling by back or touch outside closes the whole activity, unlike the Cancel
	        	// button, which only removes the dialog.
	        	dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface) 
					{
						PurchaseOrderViewActivity.this.finish();
					}
				});

	        	break;
        }
        default:
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }
    
    /**
     * Discards the cached edit dialog so it is rebuilt on its next use.
     */
    public void removeProductDialog()
    {
    	removeDialog(EDIT_PRODUCT_DIALOG_ID);
    }

	/**
	 * Redraws the order view. Views are looked up again on each call, the edit layout is hidden,
	 * and the buttons, action menu and forms are rebuilt at the end.
	 */
	@Override
	public void updateFields()
    {
    	super.updateFields();
    	editLineItemLayout.setVisibility(View.GONE);
        invoiceViewLayout.setVisibility(View.VISIBLE);
        invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);
        parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
        addressRow = (TableRow) findViewById(R.id.address_row);
        addressText = (TextView) findViewById(R.id.address_text);
        
    	approvedDateRow = (TableRow) findViewById(R.id.approved_date_row);
    	approvedDateText = (TextView) findViewById(R.id.approved_date_text);
    	fulFilledDateRow = (TableRow) findViewById(R.id.fulfilled_date_text_row);
    	fulFilledDateText = (TextView) findViewById(R.id.fulfilled_date_text);
    	neededByDateRow = (TableRow) findViewById(R.id.needed_by_date_row);
    	neededByDateText = (TextView) findViewById(R.id.needed_by_date_text); 
    	deniedDateRow = (TableRow) findViewById(R.id.denied_date_text_row);
    	deniedDateText = (TextView) findViewById(R.id.denied_date_text);
    	purchaseOrderNumberRow = (TableRow) findViewById(R.id.purchase_order_number_row);
    	purchaseOrderNumberText = (TextView) findViewById(R.id.purchase_order_number_text);
    	shipToRow = (TableRow) findViewById(R.id.shipto_row);
    	shipToText = (TextView) findViewById(R.id.shipto_text);
    	vendorRow = (TableRow) findViewById(R.id.vendor_row); 
    	vendorText = (TextView) findViewById(R.id.vendor_text);

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) this.getApplication();
    	
    	// Recovers the typed order from entity when only entity was set.
    	if(purchaseOrder == null && (entity != null && entity instanceof ParcelablePurchaseOrder))
    		purchaseOrder = (ParcelablePurchaseOrder) entity;
    	
        if(purchaseOrder != null)
        {
        	updateDateRowText(neededByDateRow,neededByDateText,purchaseOrder.getNeededByDate());
        	updateDateRowText(approvedDateRow,approvedDateText,purchaseOrder.getApprovedDate());
        	updateDateRowText(deniedDateRow,deniedDateText,purchaseOrder.getDeniedDate());
        	updateDateRowText(fulFilledDateRow,fulFilledDateText,purchaseOrder.getFulfilledDate());
        	updateRowText(purchaseOrderNumberRow,purchaseOrderNumberText,purchaseOrder.getPurchaseOrderNumber());
        	updateRowText(vendorRow,vendorText,purchaseOrder.getVendorName());
        	currencySymbol = application.getCurrencySymbol();
        	itemListLayout = (LinearLayout) findViewById(R.id.invoice_view_item_list_layout);
        	// Clearing first keeps repeated redraws from stacking duplicate rows.
        	itemListLayout.removeAllViews();
        	boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,serviceConnectionWorkOrder);
    		boolean canViewCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST,serviceConnectionWorkOrder);
    		
    		InvoiceViewItemListViewUtil.createInvoiceItemHeaderView(this, itemListLayout, canViewPrice);
    		int decimalPrecision = application.getCurrencyDecimalPrecision();
			// Totals are shown only to users who can see prices.
			if(canViewPrice)
			{
				invoiceTable.setVisibility(View.VISIBLE);
			}
			else
			{
				invoiceTable.setVisibility(View.GONE);
			}	
    		
			final LayoutInflater layoutInflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	
        	List<ParcelableInvoiceItem> invoiceItemList = purchaseOrder.getInvoiceItemList();
			// With a null or empty item list only the header row is drawn.
			if(invoiceItemList != null && invoiceItemList.size() >  0)
			{
				// Items are only editable while the order is not fulfilled
				OnClickListener itemClickListener = application.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_ORDER, serviceConnectionWorkOrder)  && canViewPrice && (purchaseOrder.getFulfilledDate() <= 0)?  new OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// Each row carries its list position in a hidden index view; a missing or
						// unparsable value selects position 0, and an index past the end leaves
						// currentInvoiceItem unchanged.
						int index = 0;
						TextView idxText = (TextView) v.findViewById(R.id.invoice_view_item_index);
						if(idxText != null)
							index = StringUtil.getIntValue(idxText.getText().toString(), 0);
						int i = 0;
						for(ParcelableInvoiceItem invItem : purchaseOrder.getInvoiceItemList())
		            	{
		            		if(i == index)
		            		{
		            			currentInvoiceItem = invItem;
		            			break;
		            		}            		
		            		i = i+1;
		            	}
						showSalesItemMenuDialog();
					};
				} : null;
				// When editing is not allowed the listener passed here is null.
				InvoiceViewItemListViewUtil.createNewInvoiceItemListView(invoiceItemList,
																		 itemListLayout,
																		 this,
																		 itemClickListener,
																		 currencySymbol,
																		 canViewCost,
																		 canViewPrice,
																		 decimalPrecision);
				
			}
			
        }

		double defaultTaxRate = application.getDefaultTaxRate(); 
        
        if(purchaseOrder != null)
        {
        	// Ship type 2 maps to the warehouse text, 1 to drop ship to customer, 3 to a specific
        	// location, and any other value to empty text.
        	if(purchaseOrder.getShipTypeId() == 2)
    		{
    			shipToText.setText(this.getResources().getString(R.string.ship_to_warehouse));
    		}
    		else if(purchaseOrder.getShipTypeId() == 1)
    		{
    			shipToText.setText(this.getResources().getString(R.string.drop_ship_to_customer));
    		}
    		else if(purchaseOrder.getShipTypeId() == 3)
    		{
    			shipToText.setText(this.getResources().getString(R.string.specific_location));
    		}
    		else
    		{
    			shipToText.setText("");
    		}
    		// The reference name is appended after a space; for ship type 3 with reference "Dock
    		// B" the row reads the specific-location text followed by " Dock B".
    		if(purchaseOrder.getShipTypeRefName() != null && !purchaseOrder.getShipTypeRefName().isEmpty())
    		{
    			shipToRow.setVisibility(View.VISIBLE);
    			shipToText.append(" " + purchaseOrder.getShipTypeRefName());
    		}
    		
    		// The address row is shown only when the order has an address.
    		if(purchaseOrder.getAddress() != null)
        	{
        		addressRow.setVisibility(View.VISIBLE);
        		addressText.setText(purchaseOrder.getAddress().getAddress());
        	}
        	else
        	{
        		addressRow.setVisibility(View.GONE);
        	}
        }
          
        createButtons();

        createActionMenu();
        
        updateDefaultForms();
        
        // Posting delays the scroll until after the pending layout pass, so it reaches the real
        // bottom of the redrawn content.
        parentScroll.post(new Runnable() {
            @Override
            public void run() {
            	parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
    
	/**
	 * Maps footer items in order onto the three fixed buttons. Null items are skipped, so later
	 * items shift left; with [add, checkout, null] buttons one and two are filled and button three
	 * is hidden.
	 */
	@Override
	protected void addButtons()
	{
		if(footerItems != null)
    	{
    		Button[] buttons = new Button[3];
    		int size = 0;
        	LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons);
        	Button button = null;
        	button = (Button) findViewById(R.id.buttonOne);
        	buttons[0] = button;
        	button = (Button) findViewById(R.id.buttonTwo);
        	buttons[1] = button;
        	button = (Button) findViewById(R.id.buttonThree);
        	buttons[2] = button;
        	
        	int footerItemsSize = footerItems.length;
        	if(footerItemsSize > 0)
        	{
        		Log.e("MobiDebug","Adding buttons " +footerItemsSize);
        		buttonsLayout.setVisibility(View.VISIBLE);
        		int i = 0;
        		for(FooterItem footerItem : footerItems)
        		{
        			if(footerItem != null)
        			{
        				String buttonText = null;
        				// Explicit icon text wins; otherwise the item's string resource is used.
        				if(footerItem.getIconText() != null)
        					buttonText = footerItem.getIconText();
        				else
        					buttonText = getResources().getString(footerItem.getIconTextId());
                		
                		buttons[i].setText(buttonText);
                		buttons[i].setOnClickListener(footerItem.getOnClickListener());
                		size = size + 1;
                		i = i + 1;
        			}
            	}
        		
        		// Hide the buttons that have no footer item
        		if(size < 3)
        		{
        			for(;size<3;size++)
        			{
        				buttons[size].setVisibility(View.GONE);
        			}
        		}
        	}
    	}
	}
	
	
    /**
     * Sends the whole entity to the server as a QUERY_ADD_ENTITY request.
     */
    private void editEntity()
    {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY); 
		baseQueryRequestDTO.addAttribute("entityTypeId", entityTypeId);
		baseQueryRequestDTO.addAttribute("entity", entity);
		baseAsyncTask.execute(baseQueryRequestDTO);
    }
    
    /**
     * Builds the footer: slot 0 opens the product picker, slot 1 checks out and slot 2 stays null,
     * so addButtons hides the third button.
     */
    @Override
	public void createButtons()
	{
    	footerItems = new FooterItem[3];
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) getApplication();
		String devicePrivateLabel = ralmeToApplication.getDevicePrivateLabel();
		FooterItem footerItem = null;
		
		
		if(purchaseOrder == null && (entity != null && entity instanceof ParcelablePurchaseOrder))
    		purchaseOrder = (ParcelablePurchaseOrder) entity;
		boolean canViewPrice = !ralmeToApplication.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE,serviceConnectionWorkOrder);
		
		Log.e("MobiDebug"," canViewPrice " + canViewPrice);
		
		int addProductText = getStringId("icon_text_add_product",R.string.icon_text_add_products, devicePrivateLabel);
		String buttonDescription = null;
		// The button description reads "Add" followed by the product name only when the
		// application has one configured; otherwise it stays null.
		String invoiceItemName = ralmeToApplication.getEntitySingular(RalmeToEntityType.PRODUCT.getId());
		
    	if(invoiceItemName != null && !invoiceItemName.isEmpty())
    		buttonDescription = this.getResources().getString(R.string.add) + " " + invoiceItemName;
    	
    	
		Log.e("MobiDebug","purchaseOrder buttons ");
				
			    footerItem = new FooterItem(getDrawableId("add",R.drawable.add),"add",addProductText,buttonDescription,new OnClickListener()
			    {
					@Override
					public void onClick(View v) 
					{   
						Intent productListActivity = new Intent(PurchaseOrderViewActivity.this,AddInvoiceItemProductActivity.class);
						// Links the order to the launching work order before it is handed to the
						// picker, if it has no link yet.
						if(purchaseOrder.getRelatedWorkOrderId() <= 0 && workOrderId > 0)
							purchaseOrder.setRelatedWorkOrderId(workOrderId);
						productListActivity.putExtra("purchaseOrder", purchaseOrder);
						productListActivity.putExtra("productType", 1);
						// The picker's answer comes back in onActivityResult under
						// PRODUCT_REQUESTCODE.
						startActivityForResult(productListActivity, PRODUCT_REQUESTCODE);
					}
				});
			footerItems[0] = footerItem;
			
			
			
			footerItem = new FooterItem(getDrawableId("checkout",R.drawable.save),"checkout",R.string.icon_text_checkout,this.getResources().getString(R.string.checkout),new OnClickListener()
		    {
				@Override
				public void onClick(View v) 
				{
					checkoutPurchaseOrder();
				}
			});
			footerItems[1] = footerItem;
		
		addButtons();
	}
    
    @Override
	public void createActionMenu()
	{
    	super.createActionMenu();
	}
    
    
    /**
     * Handles the product picker, the edit screen and the barcode scanner; results without
     * RESULT_OK are ignored.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	    if(requestCode == PRODUCT_REQUESTCODE)
	    {
	    	if(resultCode == RESULT_OK)
	    	{
	    		// A missing "cancelled" extra counts as not cancelled.
	    		boolean cancelled = data.getBooleanExtra("cancelled", false);
	    		if(!cancelled)
	    		{
	    			if(data.hasExtra("invoiceItem"))
	    			{
	    				ParcelableInvoiceItem invoiceItem = (ParcelableInvoiceItem) data.getParcelableExtra("invoiceItem");
	    				if(invoiceItem != null)
	    				{
	    					// Picked items get the same item type id as scanned ones, then are
	    					// appended locally, marked as the new line and sent to the server.
	    					invoiceItem.setInvoiceItemTypeId(2);
		    				
		    				purchaseOrder.getInvoiceItemList().add(invoiceItem);
		    				
		    				purchaseOrder.setNewLineItem(invoiceItem);
		    				addPurchaseOrderItem();
		    				updateFields();
	    				}
	    			}
	    		}
	    	}
	    	
	    }
	    
	    else if(requestCode == EDIT_REQUESTCODE)
	    {
	         if(resultCode == RESULT_OK)
	         {
	        	 if(data.hasExtra("entity"))
	             {
	            	 // The edited entity from the edit screen replaces the loaded one before
	            	 // redrawing.
	            	 entity = (ParcelableBaseEntity)data.getParcelableExtra("entity");
	            	 updateFields();
	             }
	         }
	    }
	    
	    else if(requestCode == SCAN_PRODUCT_ITEM_REQUESTCODE)
	    {
	    	if(resultCode == RESULT_OK)
			{
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				
	    		// Blank scan contents show a toast; otherwise the scanned text is searched and the
	    		// reply arrives as QUERY_SEARCH_PRODUCT_LIST.
	    		if(contents != null && contents.trim().length() > 0)
	    		{
	    			getProductList(contents);
	    		}
	    		else
	    		{
	    			Toast.makeText(getApplicationContext(), getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
	    		}
			}
	    }
	}

	/**
	 * Item add, edit and delete send the same payload: the whole order plus the new line item's
	 * product id, or 0L when none is set.
	 */
	private void addPurchaseOrderItem()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PO_ITEM); 
		baseQueryRequestDTO.addAttribute("purchaseOrder", purchaseOrder);
		baseQueryRequestDTO.addAttribute("productId", purchaseOrder.getNewLineItem() != null ?  purchaseOrder.getNewLineItem().getProductId() : 0L);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	private void editPurchaseOrderItem()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_PO_ITEM); 
		baseQueryRequestDTO.addAttribute("purchaseOrder", purchaseOrder);
		baseQueryRequestDTO.addAttribute("productId", purchaseOrder.getNewLineItem() != null ?  purchaseOrder.getNewLineItem().getProductId() : 0L);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	private void deletePurchaseOrderItem()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_PO_ITEM); 
		baseQueryRequestDTO.addAttribute("purchaseOrder", purchaseOrder);
		baseQueryRequestDTO.addAttribute("productId", purchaseOrder.getNewLineItem() != null ?  purchaseOrder.getNewLineItem().getProductId() : 0L);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

    /**
     * Searches products by description using the scanned text, the application's work-order
     * inventory type and product type 1, the same product type the picker receives.
     */
    private void getProductList(String searchText)
	{

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		
		ParcelableProductSearch parcelableProductSearch = new ParcelableProductSearch(); 
		parcelableProductSearch.setDesc(searchText);
		
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication)getApplication();
		int inventoryType = ralmeToApplication.getWorkOrderInventoryType();
		
		parcelableProductSearch.setInventoryType(inventoryType);
		parcelableProductSearch.setProductType(1);
		
		baseQueryRequestDTO.addAttribute("searchProduct", parcelableProductSearch);  
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
    /**
     * Offers Edit and Delete for the clicked item; the handler acts on list position, not on the
     * AdapterItem ids. The Cancel button reports DialogInterface.BUTTON_POSITIVE (-1), which
     * matches neither branch, so the dialog only closes.
     */
    protected void showSalesItemMenuDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        arrayAdapter.add(new AdapterItem(2L,this.getResources().getString(R.string.sales_order_item_edit)));
        arrayAdapter.add(new AdapterItem(1L,this.getResources().getString(R.string.sales_order_item_delete)));
        builder.setAdapter(arrayAdapter, new ShowMenuDialogButtonClickHandler()) 
               .setPositiveButton(this.getResources().getString(R.string.general_cancel), new ShowMenuDialogButtonClickHandler()) 
               .create();
        
        builder.show();
    	
    }
    
    /**
     * Sets the checkout flag and the current time as checkout date before sending; the reply
     * closes the screen in updateFields.
     */
    private void checkoutPurchaseOrder()
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_PURCHASE_ORDER_CHECKOUT); 
		purchaseOrder.setCheckoutFlag(true);
		purchaseOrder.setCheckoutDate(System.currentTimeMillis());
		baseQueryRequestDTO.addAttribute("purchaseOrder", purchaseOrder);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
    
    /**
     * Handles both the item list and the Cancel button of the item menu.
     */
    private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener
    {
        // Position 0 is the edit entry, position 1 the delete entry
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
           // With no selected item every choice does nothing.
           if(currentInvoiceItem != null)
           {
	    	   if(which == 0)
	    	   {
	    		   showEditLineItem();
	    	   }
	    	   else if(which == 1)
	    	   {
	    		   // Deleting marks the item as the new line so its product id is sent; the server
	    		   // reply redraws the order.
	    		   purchaseOrder.setNewLineItem(currentInvoiceItem);
	    		   deletePurchaseOrderItem();
	    	   }
           }
        }
    }
}
