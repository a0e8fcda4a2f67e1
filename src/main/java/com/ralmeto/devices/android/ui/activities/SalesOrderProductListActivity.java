/*
 * Lets the user search the product catalogue, pick one product, set a quantity and rebate percent
 * in a dialog, and return that choice to the calling screen as an invoice line item. createUI
 * reads the salesOrder extra, configures the shared DrawableManager and starts a product query
 * through BaseAsyncTask. updateFields(BaseQueryResultsDTO) takes the product list from the
 * results, and updateFields() rebuilds the list view, the search and scan controls and the footer.
 * Tapping a row stores it in currentProduct and opens the add dialog, whose Add button finishes
 * with the line item. A barcode scan fills the search box and reruns the query.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class SalesOrderProductListActivity extends BaseActivity {
	private ListAdapter adapter;
	private static final int ADD_PRODUCT_DIALOG_ID = 1956;
	private static final int SHOW_CART_DIALOG_ID = 1957;
	private ListView listView = null;
	private ParcelableProduct currentProduct = null;
	List<ParcelableProduct> products = null; 
    private EditText searchText;
    private int fIndex = -1;
    private ImageView searchButton;
    private ImageView scanButton;
    private static final int QR_CODE_REQUESTCODE = 2131;
    private static final int PRODUCT_REQUESTCODE = 1959;
    private DrawableManager drawableManager = new DrawableManager();
    private ParcelableSalesOrder salesOrder;

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
	
    /**
     * Create the UI
     */
	public void createUI()    
    {   
		layoutId = R.layout.sales_order_product_list;
		title = getResources().getString(R.string.products_list_title);
		setContentView(layoutId);
		Bundle bundle = getIntent().getExtras();
    	if(bundle.containsKey("salesOrder")){
    		salesOrder = (ParcelableSalesOrder)bundle.getParcelable("salesOrder");
    	}
		// Configured before the first query so images requested by the adapters and the add dialog
		// use this server address and SSL setting.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		getProductList(null);
		useNaturalOrientation = true;
	}
	/**
	 * Sends a product search whose description filter is searchString; createUI passes null and
	 * the search button passes the typed text. Results of this query type are taken up by
	 * updateFields(BaseQueryResultsDTO).
	 */
	private void getProductList(String searchString)     
    {
    	BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch search = new ParcelableProductSearch();
		search.setDesc(searchString);
		request.addAttribute("searchProduct", search);
		task.execute(new BaseQueryRequestDTO[] { request });
    }
	 public void updateFields(BaseQueryResultsDTO results) {
			// Results of any other query type are ignored, leaving the current list and
			// queryResult untouched.
			if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
				this.queryResult = results;
				products = (List<ParcelableProduct>) ((ListQueryResultsDTO) results).getList();
				updateFields();
			} 
	 }
	public void updateFields() {
	    	RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
	    	String currencySymbol = mApp.getCurrencySymbol();
	    	listView = (ListView)findViewById(R.id.capture_product_list);
	    	boolean showInventory = mApp.isManageSalesOrderInventory();
	    	int decimalPrecision = mApp.getCurrencyDecimalPrecision();
	    	// With no products yet the list keeps its previous adapter, but the search, scan and
	    	// footer controls below are still wired.
	    	if(products != null){
	    		// Both adapters get the same arguments; the image-showing one is chosen only when
	    		// the device setting asks for product images.
	    		if (mApp.isShowProductImagesInDevice()) {
	    			adapter = new SearchProductImageListAdapter(
	    				products, this, currencySymbol, true, false, showInventory, drawableManager, mApp.getTokenId(), decimalPrecision);
	    		} else {
	    			adapter = new SearchProductListAdapter(
	    				products, this, currencySymbol, true, false, showInventory, drawableManager, mApp.getTokenId(), decimalPrecision);
	    		}
	    		listView.setAdapter(adapter);
	    		listView.setTextFilterEnabled(true);   
	    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	    				// currentProduct must be set before showDialog, because onCreateDialog
	    				// reads it to fill the dialog.
	    				currentProduct = (ParcelableProduct)adapter.getItem(position);
	    				showDialog(ADD_PRODUCT_DIALOG_ID);
	    			}
	    		});   
	    		registerForContextMenu(listView);
	    	}
	    	searchButton = (ImageView)findViewById(R.id.search_product);
	    	scanButton = (ImageView)findViewById(R.id.scan_product);
			searchText = (EditText)findViewById(R.id.search_product_string);
			// Searching reruns the server query with the typed text rather than filtering the
			// already loaded list.
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getProductList(searchText.getText().toString());	
				}
			});
			scanButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The scan result comes back in onActivityResult under QR_CODE_REQUESTCODE.
					scan(QR_CODE_REQUESTCODE);
				}
			});
			
			// Create the footer
			footerItems = new FooterItem[2];
			// Cancel returns RESULT_OK, not RESULT_CANCELED, with cancelled and BACKTO_RESULT set,
			// so a caller checking only the result code cannot tell a cancel from an added item.
			footerItems[0] = new FooterItem(getDrawableId("back",R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("BACKTO_RESULT", true);
				intent.putExtra("cancelled", true);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}});
	    	createActionMenuWithFooterItems();
		}

	   /**
	    * Remove the capture sales order item dialog
	    */
	   public void removeProductDialog()
	   {   	
	       // Removing rather than dismissing makes the next showDialog call rebuild the dialog
	       // through onCreateDialog, so it shows the newly tapped product instead of the cached
	       // one.
	       removeDialog(ADD_PRODUCT_DIALOG_ID);    	    
	   }
	   
	   /**
	    * Remove the capture sales order shopping cart dialog
	    */
	   public void removeCartDialog()
	   {
	      removeDialog(SHOW_CART_DIALOG_ID);    	    
	   }
	   /**
	    * Scans the whole loaded list and returns the last product whose id matches, or null when
	    * none match or no list has been loaded.
	    */
	   public ParcelableProduct getProductByID(long productId){
	   	ParcelableProduct product=null;
	   	if(products!=null){
	   		for (ParcelableProduct currentProduct : products) {
				if(currentProduct.getProductId()==productId){
					 product =currentProduct;
				}	
			}
	   	}
	   	return product;
	   }
	@Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch(id)
        {
            /**
             * Show the add item to sales order dialog
             */
            case ADD_PRODUCT_DIALOG_ID:
           	 	// The dialog fields are filled from currentProduct only at build time, which is
           	 	// why the dialog is removed after each use.
           	 	dialog = new Dialog(this,R.style.searchDlgTheme);
                dialog.setContentView(R.layout.sales_order_add_product_dialog);
                DisplayMetrics dm = new DisplayMetrics();
    		    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    		    WindowManager.LayoutParams params = getWindow().getAttributes();
    		    params.height = (int)(dm.heightPixels*.0);
    		    params.width = (int)(dm.widthPixels*.0);
    		    
                // Get the dialog fields
                TextView productName = (TextView)dialog.findViewById(R.id.sales_order_add_product_name);
                TextView productDescription = (TextView)dialog.findViewById(R.id.sales_order_add_product_desc);
                ImageView productImage = (ImageView)dialog.findViewById(R.id.sales_order_add_product_img);
                TextView productPrice =(TextView)dialog.findViewById(R.id.sales_order_add_product_price);
                TextView productInventory =(TextView)dialog.findViewById(R.id.sales_order_add_product_stock);
                final EditText productRebate =(EditText)dialog.findViewById(R.id.sales_order_add_product_rebate);
                final EditText productQty =(EditText)dialog.findViewById(R.id.sales_order_add_product_qty);
                // Quantity accepts whole numbers only, while the rebate field allows a sign and
                // decimals.
                productQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                productRebate.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL |InputType.TYPE_CLASS_NUMBER );
                if(currentProduct != null){
    				productName.setText(currentProduct.getName());
    				productDescription.setText("RVRV");
    				productPrice.setText(""+currentProduct.getPrice());
    				productInventory.setText(""+currentProduct.getQty());    				
    				// Quantity starts at 1; price and stock are shown as raw numbers without
    				// currency formatting.
    				productQty.setText("1");  
    				// Only a non-empty image URL starts a background fetch, with no_image passed
    				// along with the URL; otherwise the layout's own image stays.
    				if(currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0)
    					drawableManager.fetchDrawableOnThread(currentProduct.getImageUrl(), productImage,
    							getResources().getDrawable(R.drawable.no_image));
                }
                // Add to cart button
                Button addButton = (Button)dialog.findViewById(R.id.sales_order_add_product_add);
                addButton.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v)
                    {
                    	ParcelableInvoiceItem lineItem = new ParcelableInvoiceItem();
                        	lineItem.setName(currentProduct.getName());
                        	lineItem.setCategory(currentProduct.getCategoryName());
                        	lineItem.setBrand(currentProduct.getBrand());
                        	lineItem.setProductId(currentProduct.getProductId());
                        	lineItem.setPrice(currentProduct.getPrice());                   
                        	// Quantity and rebate are parsed with 0 as the default value passed to
                        	// StringUtil. For example, quantity 3 and rebate 10 give a line item
                        	// of 3 units at the product price with a rebate percent of 10.
                        	lineItem.setQuantity(StringUtil.getIntValue(productQty.getText().toString(),0)); 
                        	lineItem.setRebatePercent(StringUtil.getDoubleValue(productRebate.getText().toString(), 0));                        	
                      
                        // Remove the dialog and close the screen
                        removeProductDialog();
        				// The caller receives the line item under lineItem, together with
        				// BACKTO_RESULT and RESULT_OK.
        				Intent i = new Intent();
    					i.putExtra("BACKTO_RESULT", true);
    					i.putExtra("lineItem", lineItem);
    					setResult(Activity.RESULT_OK,i);
        				finish();
                    }
                });
                
                // Cancel button
                Button cancelButton = (Button)dialog.findViewById(R.id.sales_order_add_product_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v)
                    {
                        // Cancel only closes the dialog and keeps the product list open, unlike
                        // cancelling the dialog with the back key.
                        removeProductDialog();
                    }
                });
                // Cancelling the dialog, such as with the back key, closes the whole screen, not
                // just the dialog.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener()  {
                	public void onCancel(DialogInterface arg0) {
                		finish();
                	}});
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Only a successful scan is handled; the scanned text replaces the search box content and
		// is used directly as the product search.
		if(requestCode==QR_CODE_REQUESTCODE && resultCode==Activity.RESULT_OK)
		{
			String result = data.getStringExtra("SCAN_RESULT");
			data.getStringExtra("SCAN_RESULT_FORMAT");
			searchText.setText(result);
			getProductList(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so the caller gets the activity's default result with
		// no extras.
		finish();
	}
}
