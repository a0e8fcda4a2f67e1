/*
 * Lets the user pick a quantity, a unit of measure and a receiving client for a product passed in
 * the launching intent, checks the quantity against the product's stock, and sends a stock
 * transfer request. createUI reads the product and, if forms are not yet loaded, requests them
 * asynchronously. Query results come back through updateFields(BaseQueryResultsDTO), which builds
 * the view, attaches default forms, or returns the saved transfer to the caller and finishes. The
 * save footer button assembles the transfer from the widgets and any default filled forms before
 * dispatching it.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUnitOfMeasure;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View for transferring stock of a product to a client on the device. 
 */

public class TransferStockActivity extends FormEditBaseActivity
{

    private Spinner toClientSpinner;
    private EditText newComment;
    private TextView productName;
    private EditText sendQty;
    private Spinner sendUom;
    private TableRow uomRow;
    /**
     * The product to transfer, read from the "product" extra; both the quantity check and the unit
     * list depend on it.
     */
    private ParcelableProduct product;
    /**
     * Built by the save button and reused on later saves; replaced by the object returned from the
     * transfer query.
     */
    private ParcelableStockTransfer stockTransfer;

    /**
     * Empty filled forms created from default form definitions, which are saved and attached to
     * the transfer on save.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    private int[] invoiceStatusStringArray =
    { R.string.receival_status_1, R.string.receival_status_2, R.string.receival_status_3 };

    /**
     * Create the UI
     */
    @Override
    public void createUI()
    {
        layoutId = R.layout.transfer_stock;
        this.setContentView(layoutId);
        Bundle extras = getIntent().getExtras();

        if (extras.containsKey("product"))
        {
            product = (ParcelableProduct) extras.getParcelable("product");

        }
        useNaturalOrientation = true;
        // Forms are requested only when none are loaded yet; the response arrives later in
        // updateFields with QUERY_GET_WORKORDER_FORMS.
        if (workOrderForms == null)
        {
            getStockTransferForms();
        }

        // Builds the view now from the inherited queryResult, independent of the pending forms
        // request.
        updateFields(queryResult);
    }

    /**
     * Sends the stock transfer request
     * @param stockTransfer the stock transfer
     */
   
    protected void stockTransfer(ParcelableStockTransfer stockTransfer)
    {
        // The transfer is passed as the transferStock attribute and run on a BaseAsyncTask bound
        // to this activity; its result is handled by updateFields.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_TRANSFER_STOCK);
        requestDTO.addAttribute("transferStock", stockTransfer);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * Update the view
     * @param queryResultsDTO the query result
     */
   
    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO)
    {
        // Dispatches on query type: QUERY_NONE and unlisted types rebuild the view, a transfer
        // result closes the screen, and a forms result loads the default forms.
        if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE)
        {
            updateFields();
        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_TRANSFER_STOCK)
        {
            // The returned transfer goes into the result intent with BACKTO_RESULT set to true,
            // then the activity finishes with RESULT_OK.
            stockTransfer = (ParcelableStockTransfer)((ObjectQueryResultsDTO)queryResultsDTO).getObj();
          

            Intent intent = new Intent();
            intent.putExtra("BACKTO_RESULT", true);
            intent.putExtra("stockTransfer", stockTransfer);

            setResult(RESULT_OK, intent);
            finish();

        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS)
        {
            // On failure only a toast is shown, and the default forms stay as they were.
            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResultsDTO).getList();
                if (workOrderForms != null)
                {
                    updateDefaultForms();
                }
            }
            else
            {
                showToast(0, new String(getResources().getString(R.string.get_customer_forms_failed)));
            }
        }
        else
        {
            updateFields();
        }

    }

    /**
     * Update the view
     */
    @Override
    public void updateFields()
    {
        // Looks up every widget each time it runs, so the fields are set before the save handler
        // reads them.
        productName = (TextView) this.findViewById(R.id.product_name);
        sendQty =  (EditText)this.findViewById(R.id.send_qty);
        sendUom = (Spinner) this.findViewById(R.id.send_uom);
        toClientSpinner = (Spinner) this.findViewById(R.id.send_to_client);

        newComment =  (EditText)this.findViewById(R.id.new_comment);
        uomRow = (TableRow) this.findViewById(R.id.send_uom_row);
        // The signed and decimal flags let negative and fractional quantities be typed; a negative
        // value passes the zero check and skips the stock limit check below.
        sendQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        

        // The unit row is shown only when the product has units, and each spinner entry shows a
        // unit's name followed by its multiplier in parentheses.
        if (product.getUnitOfMeasureList() != null && product.getUnitOfMeasureList().size()>0 )
        {
            
            uomRow.setVisibility(View.VISIBLE);
            ArrayAdapter<AdapterItem> sendUomAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            sendUomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (ParcelableUnitOfMeasure sendUnitOfMeasure : product.getUnitOfMeasureList())
            {

                sendUomAdapter.add(new AdapterItem(sendUnitOfMeasure.getUnitOfMeasureId(),  sendUnitOfMeasure.getName() + " (" + sendUnitOfMeasure.getMultiplier() + ") "));
            }  
            
            sendUom.setAdapter(sendUomAdapter);
        }
        else
        {
        	
        	uomRow.setVisibility(View.GONE);
        }
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
        
        // The client spinner is filled only if the master client has sub-clients; they come first
        // in list order and the master client is appended last, so sub-clients A and B give A, B,
        // master.
        if (app.getMasterClientDTO()!= null)
        {
        	List<IdNameDTO> clientDTOList = app.getMasterClientDTO().getSubClientList();
        	if (clientDTOList!=null && clientDTOList.size()>0)
        	{
        		 ArrayAdapter<AdapterItem> toClientSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        		 toClientSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	
        		for (IdNameDTO clientDTO : clientDTOList)
        		{
        			toClientSpinnerAdapter.add(new AdapterItem(clientDTO.getId(),clientDTO.getName()));
        		}
        		toClientSpinnerAdapter.add(new AdapterItem(app.getMasterClientDTO().getMasterClientId(), app.getMasterClientDTO().getMasterClientName()));
        		toClientSpinner.setAdapter(toClientSpinnerAdapter);
        	}
        }
        if (product != null)
        {
            productName.setText(product.getName());
        }
        // The footer has two items: cancel goes back and save runs the handler below, and
        // createFooter at the end renders them.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

        footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.ok_selector), R.string.icon_text_save, new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // Product fields and the comment are copied onto the transfer before validation,
                // so a failed save still leaves them on the reused object.
                if (stockTransfer == null) stockTransfer = new ParcelableStockTransfer();
                stockTransfer.setProductApiName(product.getApiName());
                stockTransfer.setProductId(product.getProductId());
                stockTransfer.setProductName(product.getName());
                stockTransfer.setComment(newComment.getText().toString());

                boolean showError = false;
                double qty = 0;
                String productQtyString = sendQty.getText().toString();
                // Empty or blank input shows the plain invalid-quantity error and stops the save.
                if (productQtyString == null || productQtyString.trim().length() == 0)
                {
                    showError = true;
                    String error = getResources().getString(R.string.invalid_qty_view);
                    sendQty.setError(error);
                }
                else
                {
                    // 0.0 is passed as the fallback value, so input that yields zero gets the red
                    // zero-quantity error.
                    qty = StringUtil.getDoubleValue(sendQty.getText().toString(), 0.0);
                    if (qty == 0 )
                    {
                        showError = true;
                        String error = getResources().getString(R.string.invalid_qty_zero);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
                        sendQty.setError(ssbuilder);
                    }
                    else if (qty > 0 && qty * getSelectedMultiplier() > product.getQty())
                    {
                        // The stock limit compares base units: 3 of a unit with multiplier 12 is
                        // 36 and fails when the product quantity is below 36; with no selected
                        // unit the multiplier is 1.
                        showError = true;
                        String error = getResources().getString(R.string.invalid_qty_more);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
                        sendQty.setError(ssbuilder);
                    }
                }

                if (showError == false)
                {
                    
                    if (product.getUnitOfMeasureList() != null && product.getUnitOfMeasureList().size()>0 )
                    {
                    
                        // The selected spinner item is matched to the product's units by id; the
                        // first match stores the unit id, entered quantity, name and multiplier,
                        // then converts qty to base units, so 3 times 12 gives 36.
                        AdapterItem selectedUom = (AdapterItem) sendUom.getSelectedItem();
                        if(selectedUom != null)
                        {
                    
                            for (ParcelableUnitOfMeasure uom : product.getUnitOfMeasureList())
                            {
                                
                                    if (uom.getUnitOfMeasureId() == selectedUom.getId())
                                    {
                                        stockTransfer.setUomId(uom.getUnitOfMeasureId());
                                        stockTransfer.setUomQty(qty);
                                        stockTransfer.setUomName(uom.getName());
                                        stockTransfer.setMultiplier(uom.getMultiplier());
                                    
                                        qty = qty * uom.getMultiplier();
                                        break;
                                    }
                                }
                            }
                    
                    
                    
                    }
                    
                    
                    // The client is set only when the spinner has a selection, which requires the
                    // sub-clients to have been listed.
                    AdapterItem selectedToClient = (AdapterItem)toClientSpinner.getSelectedItem();
                    if (selectedToClient!=null)
                    {
                    	stockTransfer.setToClientId(selectedToClient.getId());
                    	stockTransfer.setToClientName(selectedToClient.getName());
                    }
                    
                
                    // Here qty is in base units after conversion, or the entered amount when no
                    // unit matched.
                    stockTransfer.setQty(qty);

                    // Default forms are saved through the inherited saveForms before being
                    // attached, and only when at least one exists.
                    if (defaultFilledFormList != null && defaultFilledFormList.size()>0)
                    {
                        saveForms(defaultFilledFormList );
                        stockTransfer.setDefaultFilledFormList(defaultFilledFormList);
                    }
                    stockTransfer(stockTransfer);
               
                }

            }
        });

        createFooter();

    }

    /**
     * Returns the multiplier of the selected unit of measure, or 1 when none applies
     */
    private double getSelectedMultiplier()
    {
        // Repeats the unit lookup of the save handler so validation uses the same multiplier the
        // conversion will apply; no units, no selection or no id match yield 1.
        if (product.getUnitOfMeasureList() != null && product.getUnitOfMeasureList().size() > 0)
        {
            AdapterItem selectedUom = (AdapterItem) sendUom.getSelectedItem();
            if (selectedUom != null)
            {
                for (ParcelableUnitOfMeasure uom : product.getUnitOfMeasureList())
                {
                    if (uom.getUnitOfMeasureId() == selectedUom.getId())
                    {
                        return uom.getMultiplier();
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Retrieve the workorder forms for user to fill in
     */
    public void getStockTransferForms()
    {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // Requests forms for holder type 26 with a progress dialog; because the task does not
        // process errors itself, a failed status is left to updateFields, which shows a toast.
        requestDTO.addAttribute("formHolderType", 26);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.setProcessError(false); // Don't process error
        baseAsyncTask.execute(requestDTO);
    }

    /**
     * Obtains the default forms and creates an empty filled form for the user to fill in
     */
    
    public void updateDefaultForms()
    {
    	// The list is cleared only while no transfer has been built; otherwise forms created here
    	// are appended to the existing entries.
    	if (stockTransfer == null)
    	{
    		 defaultFilledFormList.clear();
    	}
        customPropertiesTableLayout = (TableLayout) this.findViewById(R.id.wo_edit_custom_properties_table);

        // Nothing is built when the layout lacks the custom properties table.
        if (customPropertiesTableLayout != null)
        {
        
            // The table is emptied first so repeated calls do not stack rows.
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();
            if (workOrderForms != null)
            {
                for (ParcelableMobiForm mobiForm : workOrderForms)
                {
                    // Only default forms with holder reference id 0 get an empty filled form,
                    // which is both kept for saving and drawn into the table.
                    if (mobiForm.isDefaultFlag() && mobiForm.getHolderRefId()==0)
                    {
                        ParcelableFilledForm newFilledForm = mobiForm.createEmptyFilledForm();
                        defaultFilledFormList.add(newFilledForm);
                        createForm(newFilledForm, customPropertiesTableLayout, "", this);

                    }
                }
            }
            
               
        
        }
    }

   

}
