/*
 * Shows one product. createUI takes the product passed in the intent under "product", shows it at
 * once, then asks the server for a fresh copy through a BaseAsyncTask. updateFields(results)
 * branches on the query type of each reply. A product reply replaces the held product and repaints
 * the screen. A work-order-forms reply stores the forms and draws the product's default forms into
 * the custom properties table. The edit and image screens are opened for a result, and their
 * return triggers another product fetch.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

public class ProductViewActivity extends FormViewBaseActivity {
    
    /**
     * Request codes that let onActivityResult tell the image capture screen from the edit screen.
     */
    private static final int ENTITY_IMAGE_REQUEST = 1956;
    private static final int EDIT_PRODUCT_REQUEST = 1957;
    
    /**
     * Product being shown: set from the intent, replaced by each successful product reply, and
     * passed to every screen opened from the menu.
     */
    private ParcelableProduct product;
    
    private TextView productNameView;
    private TextView productDescView;
    private TextView productPriceView;
    private TextView productTaxableView;
    
    private TextView productModelView;
    private TextView productSkuView;
    private TextView productInventoryView;
    private TextView productCategoryView;
    private TextView productSubCategoryView;
    
    private ImageView productImageView;
    /**
     * Row holding the price; it is hidden for users who have the CANNOT_VIEW_PRODUCT_PRICE action.
     */
    private TableRow priceRow;

    
    private TextView productTypeView;

    

    @Override
    public void createUI() {
        layoutId = R.layout.product_view;
        setContentView(layoutId);
        
        //check to see if the product is passed in
        Bundle b=getIntent().getExtras();
        // Without a "product" extra the product stays null, the title falls back to "product", and
        // no fields are filled and no queries are sent.
        if(b != null && b.containsKey("product")){
            product = (ParcelableProduct)b.getParcelable("product");
        }
        
        if(product != null){
            // The name is passed to StringUtil.shortenString with a limit of 15 to make the title.
            title = StringUtil.shortenString(product.getName(), 15);
        }else{
            title = "product";
        }
        
        if(product != null){
            updateFields();
            // Shows the passed copy right away, then fetches the current one from the server by
            // its id.
            getProduct(product.getProductId());
        }
    }
    
    public void getClientSettings() {
        BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(requestDto); 
    }
    
    /**
     * Sends a product query keyed by id; unlike the other two queries, it does not call
     * setShowProgressDialog.
     */
    public void getProduct(long productId){
        BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT);
        requestDto.addAttribute("productId", productId);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.execute(requestDto);
       
    }
    
    /**
     * Handles each reply by its query type, matching the requests built in this class.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        if(results.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT){
            if(results.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
                ObjectQueryResultsDTO objectResults = (ObjectQueryResultsDTO)results;
                // The product is replaced only when one is already held, so a screen opened
                // without a product stays without one.
                if(product != null){ //just update the product info
                    product = (ParcelableProduct)objectResults.getObj();
                }
                
                // Keeps the raw reply in queryResult before repainting.
                queryResult = results;

                updateFields();
                // Default forms are redrawn from the new product's filled forms, using the form
                // definitions already held.
                updateDefaultForms();
                
                // The footer is made visible only after a successful product reply; a failed
                // product reply changes nothing on screen.
                FooterUtil.setVisibility(this, 1, View.VISIBLE);
            }
        }else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS){
            if(results.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
                // The list from the reply is stored as a raw ArrayList; a null list leaves the
                // forms unset, so the next repaint asks for them again.
                workOrderForms = (ArrayList)((ListQueryResultsDTO) results).getList();
                if(workOrderForms != null){
                    updateDefaultForms();
                }
            }else{
                showToast(Toast.LENGTH_SHORT,getResources().getString(R.string.get_customer_forms_failed));
            }
        }else{
            // Any other query type just repaints from the product already held.
            updateFields();
        }
        
    }

    /**
     * Looks the views up again on each call, then fills them from product. Numbers are turned into
     * text by string concatenation, so a price of 12.5 shows as "12.5".
     */
    public void updateFields() {
        RalmeToAndroidApplication workerApp = ((RalmeToAndroidApplication)getApplication());
        
        productNameView = (TextView) findViewById(R.id.product_view_name);
        productDescView = (TextView) findViewById(R.id.product_view_desc);
        productPriceView = (TextView) findViewById(R.id.product_view_price);
        productTaxableView = (TextView) findViewById(R.id.product_view_tax);
        
        productImageView = (ImageView) findViewById(R.id.product_view_image);
        productModelView = (TextView) findViewById(R.id.product_view_model);
        productSkuView = (TextView) findViewById(R.id.product_view_sku);
        productInventoryView = (TextView) findViewById(R.id.product_view_inventory);
        productCategoryView = (TextView) findViewById(R.id.product_view_category);
        productSubCategoryView = (TextView) findViewById(R.id.product_view_sub_category);
        
        priceRow = (TableRow) findViewById(R.id.product_view_price_row);
        
        if(product != null){
            
            updateProductImage();
            
            productNameView.setText(product.getName());
            productDescView.setText(product.getDesc());
            productPriceView.setText(""+product.getPrice());
            productTaxableView.setText(product.isTaxable() ? getResources().getString(R.string.general_yes) : getResources().getString(R.string.general_no));
            productModelView.setText(product.getModel());
            productSkuView.setText(product.getSku());
            productInventoryView.setText(""+product.getQty());
            productCategoryView.setText(product.getCategoryName());
            productSubCategoryView.setText(product.getSubCategoryName());
            
            // When hasAccessTo(CANNOT_VIEW_PRODUCT_PRICE) is true the row is hidden, so the price
            // shows only to users without that restriction.
            if(!workerApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)){
                priceRow.setVisibility(View.VISIBLE);
            }else{
                priceRow.setVisibility(View.GONE);
            }
            
            
            // The forms are requested only while none are held; once a forms reply sets
            // workOrderForms, later repaints skip the query.
            if(workOrderForms == null){
                getWorkOrderForms();
            }
        }else{
            showError();
        }
        
        // The menu is rebuilt on every repaint, whether or not a product is held.
        createActionMenu();
    }
    
    @Override
    public void createActionMenu(){
        // The array has 16 slots, but this class fills only slots 0 to 2, and slots 1 and 2 only
        // for users with EDIT_PRODUCTS, before handing over to the base class.
        actionMenuItems = new ActionMenuItem[16];
        RalmeToAndroidApplication workerApp = ((RalmeToAndroidApplication)getApplication());
        
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductViewActivity.this,DocumentListActivity.class);
                // The listener reads the product field when clicked, so it passes the product held
                // at click time, not the one held when the menu was built.
                intent.putExtra("product", product);
                startActivity(intent);
            }
        });
        
       
        
        if(workerApp.hasAccessTo(ActionTypeBO.EDIT_PRODUCTS)){
            actionMenuItems[1] = new ActionMenuItem(getDrawableId("doc_image_over",R.drawable.image) , PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_entity_image, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    Intent intent = new Intent(ProductViewActivity.this, ImageCaptureActivity.class);
                    intent.putExtra("product", product);
                    // The entityImage flag is sent as true, alongside the product, to the capture
                    // screen.
                    intent.putExtra("entityImage", true);
                    startActivityForResult(intent, ENTITY_IMAGE_REQUEST);
                }
            });
            
            actionMenuItems[2] = new ActionMenuItem(getDrawableId("edit_over", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductViewActivity.this,AddProductActivity.class);
                    intent.putExtra("product", product);
                    startActivityForResult(intent, EDIT_PRODUCT_REQUEST);
                }
            });
        }
        
        super.createActionMenu();
        
    }
    
    /**
     * Expects product to be non-null; callers reach it only inside a product != null check.
     */
    public void updateProductImage(){
        RalmeToAndroidApplication workerApp = ((RalmeToAndroidApplication)getApplication());
        // Null and empty image references both hide the image view.
        if(product.getImageUrl() != null && product.getImageUrl().length() > 0){
            productImageView.setVisibility(View.VISIBLE);
            // The URL is built from the protocol, the server address, the image reference and the
            // session token; for example, a reference of "42" gives a URL ending in
            // /api/device/document/42/view.html?tokenId= followed by the token.
            String imageUrl = getHttpProtocol() + serverIp +"/api/device/document/"+ product.getImageUrl() +"/view.html?tokenId=" + workerApp.getTokenId();
            // The no_image drawable is passed along with the URL and the target view.
            drawableManager.fetchDrawableOnThread(imageUrl, productImageView, getResources().getDrawable(R.drawable.no_image));
        }else{
            productImageView.setVisibility(View.GONE);
        }
    }

    public void getWorkOrderForms() {
        
        BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // The value 5 is sent as the formHolderType attribute of the forms query.
        requestDto.addAttribute("formHolderType", 5);
        
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.setProcessError(false);
        asyncTask.execute(requestDto); 
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BACKTO_REQUEST_CODE does not come from this class.
        if (requestCode == BACKTO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
            }
        }else if(requestCode == ENTITY_IMAGE_REQUEST || requestCode == EDIT_PRODUCT_REQUEST){
            // Reloads the product whatever result code the image or edit screen returned, so a newly
            // added image or saved edit appears.
            getProduct(product.getProductId());
        }
    }
    
    /**
     * Dereferences product when a default form is found, so it relies on product having been set.
     * The table is looked up afresh on each call, and nothing is drawn if the layout has no such
     * table.
     */
    public void updateDefaultForms() {    
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        if(customPropertiesTableLayout != null){

            // Clearing first keeps repeated replies from stacking duplicate form rows.
            customPropertiesTableLayout.removeAllViews();
            // The form and field maps are rebuilt before any form is drawn.
            generateFormAndFieldMaps();
            
            if(workOrderForms != null){
                for(ParcelableMobiForm form : workOrderForms){
                    
                    //check if it is a default form and that we have a default form associated with this object
                    if(form.isDefaultFlag() && product.getDefaultFilledFormList() != null){
                        for(ParcelableFilledForm f : product.getDefaultFilledFormList()){
                            // Only the first filled form whose id matches is drawn. For example,
                            // if default form 3 has two filled forms with formId 3, only one is
                            // rendered, and a form that is not marked as default is skipped
                            // entirely.
                            if(f.getFormId() == form.getId()){
                                createDefaultForm(f, customPropertiesTableLayout);
                                break;
                            }
                        }
                        
                    }
                    
                }
            }

        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Releases the drawables of the form rows and of the root view, then drops the drawable
        // manager reference.
        if(customPropertiesTableLayout != null){
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.customer_view_root));
        if(drawableManager != null){
            drawableManager = null;
        }

    }

}
