package com.ralmeto.devices.android.ui.activities;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventorySourceType;
import com.ralmeto.devices.android.services.model.bo.InvoiceItemInventoryStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Activity for a sales order's line items. showEditLineItem swaps the invoice view for the
 * line-item editor, and the Add button writes the edited values back into the item held in
 * salesOrder.
 */
public class SalesOrderActivity extends FormViewBaseActivity {
    
    private LinearLayout editLineItemLayout;
    private ParcelableSalesOrder salesOrder;
    private ParcelableInvoiceItem currentInvoiceItem = null;

    private RelativeLayout invoiceViewLayout;

    private int addToInvoiceType = 1;
    private int addAsExpenseType = 0;
    private boolean convertToAssetFlag = false;
    private boolean manageInventory = false; 
        
    /**
     * Builds a live product search (not from cache) for the user's assigned store and runs it
     * through BaseAsyncTask. The results are not available when this method returns.
     */
    private void getProductList(String descFilter) {
        BaseAsyncTask longOperation = new BaseAsyncTask(this);
        ParcelableProductSearch searchFilter = new ParcelableProductSearch();

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
        searchFilter.setStoreId(mApp.getAssignedStoreId());
        
        searchFilter.setDesc(descFilter);        
        searchFilter.setFromCache(false);
        searchFilter.setAllProducts(false);

        int salesOrderInventoryType = mApp.getSalesOrderInventoryType(); 

        searchFilter.setInventoryType(salesOrderInventoryType);
        
        BaseQueryRequestDTO queryRequestDTO = null;
        
        // Inventory type 4 searches the store's product list
        if (salesOrderInventoryType == 4) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
         
        } else {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        }
        
        // Both query types search with product type 1; this is set after the query type is chosen
        // and does not depend on it.
        searchFilter.setProductType(1);

        queryRequestDTO.addAttribute("searchProduct", searchFilter);
        
        longOperation.execute(queryRequestDTO);
    }

    /**
     * Shows the line-item editor and hides the invoice view. Permissions decide which price, cost
     * and rebate rows appear and whether they can be edited. The fields are filled from
     * currentInvoiceItem only when it is non-null.
     */
    public void showEditLineItem() {

        editLineItemLayout.setVisibility(View.VISIBLE);
        invoiceViewLayout.setVisibility(View.GONE);

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
        TextView productNameTextView = (TextView) findViewById(R.id.invoice_item_product_name);
        TextView productModelTextView = (TextView) findViewById(R.id.invoice_item_product_model);
        TextView productSKUTextView = (TextView) findViewById(R.id.invoice_item_product_sku);

        TableRow descRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
        EditText descEditText = (EditText) findViewById(R.id.invoice_item_product_desc);

        TableRow priceRow = (TableRow) findViewById(R.id.sales_order_price_row);
        TableRow costRow = (TableRow) findViewById(R.id.sales_order_cost_row);
        
        EditText priceEditText = (EditText) findViewById(R.id.sales_order_add_product_price);
        EditText costEditText = (EditText) findViewById(R.id.sales_order_add_product_cost);

        LinearLayout productImageLayout = (LinearLayout) findViewById(R.id.product_image_layout);
        ImageView productImageView = (ImageView) findViewById(R.id.invoice_item_product_image);
        
        Spinner addToInvoiceSpinner = (Spinner) findViewById(R.id.add_to_invoice);
        Spinner addAsExpenseSpinner = (Spinner) findViewById(R.id.add_as_expense);
        TableRow addAsExpenseRow = (TableRow) findViewById(R.id.add_as_expense_row);
        Spinner convertToAssetSpinner = (Spinner) findViewById(R.id.convert_to_asset);
        Spinner uomSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        TableRow uomRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
        
        TableRow addToInvoiceRow = (TableRow) findViewById(R.id.add_to_invoice_row);
        TableRow convertToAssetRow = (TableRow) findViewById(R.id.convert_to_asset_row);
        TableRow addInventoryRow = (TableRow) findViewById(R.id.add_inventory_row);
        Spinner inventorySpinner = (Spinner) findViewById(R.id.item_inventory);

        TextView invoiceItemProductInventoryTextView = (TextView) findViewById(R.id.invoice_item_product_inventory);
        TableRow invoiceItemProductInventoryRow = (TableRow) findViewById(R.id.invoice_item_product_inventory_row);
        EditText descriptionEditText = descEditText;

        TableRow partRebateRow = (TableRow) findViewById(R.id.part_rebate_row);
        EditText partRebateEditText = (EditText) findViewById(R.id.part_rebate);
        Spinner partRebateSpinner = (Spinner) findViewById(R.id.part_rebate_spinner);

        final EditText priceEditText1 = priceEditText;
        final EditText costEditText1 = costEditText;

        EditText lineItemQuantityEditText = (EditText) findViewById(R.id.sales_order_add_product_qty);
        
        boolean canViewPrice= !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
        boolean canViewCost = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
        mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_COST);
        mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE);
        
        // Quantity and rebate accept a sign and a decimal point, so values such as -1.5 can be
        // typed.
        lineItemQuantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        partRebateEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        productImageView.setVisibility(View.GONE);

        // Rebate types: 1 = amount, 2 = percent
        ArrayAdapter<AdapterItem> partRebateAdapter = new ArrayAdapter<>(this, R.layout.multiline_spinner_item);
        partRebateAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
        partRebateAdapter.add(new AdapterItem(1L,
                getResources().getString(R.string.rebate_amount)));
        partRebateAdapter.add(new AdapterItem(2L,
                getResources().getString(R.string.rebate_percent)));
        partRebateSpinner.setAdapter(partRebateAdapter);
        
        mApp.getCurrencyDecimalPrecision();

        // Reset on every call so choices from an earlier edit do not carry over.
        convertToAssetFlag = false;
        addToInvoiceType = 4;
        addAsExpenseType = 0;

        // The rebate row's visibility is set only inside this branch. When price is hidden, the
        // rebate row keeps whatever visibility it already had.
        if (canViewPrice) {
            priceRow.setVisibility(View.VISIBLE);
            if (mApp.hasAccessTo(
                    ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_PRICE)) {
                priceEditText.setEnabled(false);
            } else {
                priceEditText.setEnabled(true);
            }
            if (mApp.hasAccessTo(ActionTypeBO.CAN_EDIT_INVOICE_ITEM_REBATE)) {
                partRebateRow.setVisibility(View.VISIBLE);
            }  else {
                partRebateRow.setVisibility(View.GONE);
            }
        } else {
            priceRow.setVisibility(View.GONE);
        }

        if (canViewCost) {
            costRow.setVisibility(View.VISIBLE);
            if (mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_INVOICE_ITEM_COST)) {
                costEditText.setEnabled(false);
            } else {
                costEditText.setEnabled(true);
            }
        } else {
            costRow.setVisibility(View.GONE);
        }

        boolean updateInventory = false;
        
        if (currentInvoiceItem != null) {
            Log.e("MobiDebug", "currentInvoiceItem " + currentInvoiceItem.convertToInvoiceItemDTO().toJson());
            // Inventory choices appear only when inventory is managed and the item is neither
            // generic nor non-inventory. With no current item this stays false.
            updateInventory = (manageInventory == true 
                    && currentInvoiceItem.isGenericPart() == false 
                  && currentInvoiceItem.isNonInventory() == false);
            
            StringBuilder desc = new StringBuilder();
            if (currentInvoiceItem.getModel() != null) {
                desc.append(getResources().getString(R.string.prod_desc_model) 
                        + currentInvoiceItem.getModel() + "\n");
            }
            if (currentInvoiceItem.getSku() != null) {
                desc.append(getResources().getString(R.string.prod_desc_sku) 
                        + currentInvoiceItem.getSku() + "\n");
            }
            if (currentInvoiceItem.getName() != null) {
                desc.append(getResources().getString(R.string.prod_desc_desc) 
                        + currentInvoiceItem.getName() + "\n");
            }

            // Only items with a positive product id get a server image. The session token goes in
            // the image URL's query string, and no_image is passed to the fetch for the image
            // view.
            if (currentInvoiceItem.getProductId() > 0) {
                productImageView.setVisibility(View.VISIBLE);
                String imgServerURL = drawableManager.getHttpProtocol() + drawableManager.getServerIp() 
                        + "/api/device/document/product/" 
                        + currentInvoiceItem.getProductId() + "/view.html?tokenId=" 
                        + mApp.getTokenId();
                drawableManager.fetchDrawableOnThread(imgServerURL, productImageView, getResources().getDrawable(R.drawable.no_image));
            } else {
                productImageView.setVisibility(View.GONE);
                productImageLayout.setVisibility(View.GONE);
            }

            // If both a percent and an amount are stored, the amount wins because it is applied
            // second.
            if (currentInvoiceItem.getRebatePercent() > 0) {
                partRebateEditText.setText(currentInvoiceItem.getRebatePercent() + "");
                // Position 1 is the percent entry (id 2) and position 0 the amount entry (id 1).
                // This holds only while the adapter adds amount before percent.
                partRebateSpinner.setSelection(1);
            }

            if (currentInvoiceItem.getRebate() > 0) {
                partRebateEditText.setText(currentInvoiceItem.getRebate() + "");
                partRebateSpinner.setSelection(0);
            }

            productNameTextView.setText(currentInvoiceItem.getName());
            productModelTextView.setText(currentInvoiceItem.getModel());
            productSKUTextView.setText(currentInvoiceItem.getSku());
            lineItemQuantityEditText.setText(currentInvoiceItem.getQuantity() + "");

            priceEditText.setText(currentInvoiceItem.getPrice()+ "");
            costEditText.setText(currentInvoiceItem.getCost() + "");
            
            addToInvoiceRow.setVisibility(View.GONE);
            
        }
        
        // The add-to-invoice row is hidden whether or not an item is being edited.
        addToInvoiceRow.setVisibility(View.GONE);
        
        if (updateInventory == true) {
            invoiceItemProductInventoryRow.setVisibility(View.GONE);

            addInventoryRow.setVisibility(View.VISIBLE);
            // Inventory sources: 0 = user, 1 = warehouse, 2 = non-inventory, 3 = back order
            ArrayAdapter<AdapterItem> inventoryAdapter = new ArrayAdapter<>(this, R.layout.multiline_spinner_item);
            inventoryAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
            String inventoryStr = getResources().getString(R.string.inventory);

            String warehouseInventoryStr = getResources()
                    .getString(R.string.warehouse_inventory);

            String tempWarehouseInventoryStr;
            // A null or empty warehouse name falls back to the generic warehouse inventory label.
            if (mApp.getUserWarehouseName() == null
                    || mApp.getUserWarehouseName().isEmpty()) {
                tempWarehouseInventoryStr = warehouseInventoryStr;
            } else {
                tempWarehouseInventoryStr = mApp.getUserWarehouseName() + " " + inventoryStr;
            }

            // The ids 0-3 line up with spinner positions only through this add order. onClick
            // branches on these ids, not on positions.
            inventoryAdapter.add(new AdapterItem(0L,
                            mApp.getUserName() + " " + inventoryStr));

            inventoryAdapter
                    .add(new AdapterItem(
                            1L,
                            tempWarehouseInventoryStr));

            inventoryAdapter.add(new AdapterItem(2L,
                    getResources().getString(R.string.non_inventory)));

            inventoryAdapter.add(new AdapterItem(3L,
                    getResources().getString(R.string.back_order)));

            inventorySpinner.setAdapter(inventoryAdapter);

        } else {

            addInventoryRow.setVisibility(View.GONE);
            invoiceItemProductInventoryRow.setVisibility(View.GONE);
        }
        
        Button cancelButton = (Button) findViewById(R.id.sales_order_add_product_cancel);
        final EditText lineItemQuantityEditText1 = lineItemQuantityEditText;
        final Spinner inventorySpinner1 = inventorySpinner;
        final EditText partRebateEditText1 = partRebateEditText;
        final Spinner partRebateSpinner1 = partRebateSpinner;
        
        Button addButton = (Button) findViewById(R.id.sales_order_add_product_add);
        addButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParcelableInvoiceItem currentLineItem = currentInvoiceItem;

                // Product type 3 is never taken from inventory
                boolean updateInventoryFlag1 = currentInvoiceItem != null &&
                        (manageInventory == false || currentInvoiceItem.isGenericPart() == true || currentInvoiceItem.isNonInventory() == true
                                || currentInvoiceItem.getProductType() == 3);

                currentLineItem.setQuantity(StringUtil.getDoubleValue(lineItemQuantityEditText1.getText().toString(),
                        0));
                currentLineItem.setPrice(StringUtil.getDoubleValue(priceEditText1.getText().toString(),
                        0));
                currentLineItem.setCost(StringUtil.getDoubleValue(costEditText1.getText().toString(),
                        0));
                currentLineItem.setDesc(descriptionEditText.getText().toString());

                // In this branch the inventory spinner is never read. Status is NON_INVENTORY with
                // source type and source id both 0.
                if (updateInventoryFlag1) {
                    currentLineItem
                            .setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY
                                    .getId());
                    currentLineItem
                            .setInventorySourceTypeId(0);
                    currentLineItem.setInventorySourceId(0);

                } else {
                    AdapterItem inventoryItem = (AdapterItem) inventorySpinner1.getSelectedItem();
                    // A user or warehouse selection marks the item FULFILLED from that source. The
                    // source id is the user's id or the user's warehouse id.
                    if (inventoryItem.getId() == 0) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
                        currentLineItem
                                .setInventorySourceTypeId(InvoiceItemInventorySourceType.USER.getId());
                        currentLineItem
                                .setInventorySourceId(mApp.getUserId_2());

                    } else if (inventoryItem.getId() == 1) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.FULFILLED.getId());
                        currentLineItem
                                .setInventorySourceTypeId(InvoiceItemInventorySourceType.WAREHOUSE.getId());
                        
                        currentLineItem
                                .setInventorySourceId(mApp.getUserWarehouseId());

                    } else if (inventoryItem.getId() == 2) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.NON_INVENTORY.getId());
                        currentLineItem
                                .setInventorySourceTypeId(0);
                        
                        currentLineItem
                                .setInventorySourceId(0);

                    } else if (inventoryItem.getId() == 3) {
                        currentLineItem
                                .setInventoryStatus(InvoiceItemInventoryStatusType.BACK_ORDER.getId());
                        currentLineItem
                                .setInventorySourceTypeId(0);
                        currentLineItem
                                .setInventorySourceId(0);

                    }

                }
                
                // Only the field matching the selected rebate type is written. The other rebate
                // field keeps its previous value.
                double rebateValue = StringUtil.getDoubleValue(partRebateEditText1.getText().toString(), 0.0D);
                AdapterItem rebateTypeItem = (AdapterItem) partRebateSpinner1.getSelectedItem();
                // Id 2 is percent; any other selection is treated as an amount.
                if (rebateTypeItem.getId() == 2L) {
                    currentLineItem.setRebatePercent(rebateValue);
                } else {
                    currentLineItem.setRebate(rebateValue);
                }
                
                // Matching uses ==, so only the same instance held in the order's list counts; an
                // equal copy does not. With no match, the order is not updated and the cart is not
                // refreshed.
                for (ParcelableInvoiceItem lineItem: salesOrder.getInvoiceItemList()) {
                    if (lineItem == currentLineItem) {
                        salesOrder.setNewLineItem(currentLineItem);
                        
                        updateShoppingCart(lineItem.getProductId());
                        // Stops after the first match, so setNewLineItem and updateShoppingCart
                        // run at most once per click.
                        break;
                    }
                }

            }
        });

        cancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFields(queryResult);
            }
        });
        
    }

}
