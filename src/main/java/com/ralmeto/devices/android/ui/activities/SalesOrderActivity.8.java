package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a sales order and reacts to the results of the screens it launches, each told apart by its
 * request code. These include line item and load event pickers, card payment screens, the barcode
 * scanner and form screens.
 */
public class SalesOrderActivity extends FormViewBaseActivity {

    private List<ParcelablePaymentType> paymentTypes;

    /**
     * When set, a successful payment or a Skip in the payment dialog goes on to checkout and then
     * clears this flag.
     */
    private boolean checkoutAfterPayment = false;
    private boolean scanMode = false;
    private boolean refreshWorkOrder = false;
    private ParcelableSalesOrder salesOrder;

    /**
     * Maps a payment type id to the string resource used as its name in the payment dialog.
     */
    private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This request returns either a single line item or a whole load event.
        if (requestCode == 1959) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("lineItem")) {
                    ParcelableInvoiceItem newItem = (ParcelableInvoiceItem) intent.getParcelableExtra("lineItem");
                    if (newItem != null) {
                        int salesOrderType = intent.getIntExtra("salesOrderType", 1);
                        // Type 3 orders only refresh the fields. Any other order takes its type
                        // from the result, which is 1 when missing, and the product goes into the
                        // shopping cart.
                        if (salesOrder.getTypeId() == 3) {
                            salesOrder.getInvoiceItemList().add(newItem);
                            updateFields(true, false, false);
                        } else {
                            salesOrder.getInvoiceItemList().add(newItem);
                            salesOrder.setTypeId(salesOrderType);
                            salesOrder.setNewLineItem(newItem);
                            addToShoppingCart(newItem.getProductId());
                        }
                    }
                } else if (intent.hasExtra("loadEvent")) {
                    Log.e("MobiDebug", "loadEvent found ");
                    ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) intent.getParcelableExtra("loadEvent");
                    if (loadEvent != null && loadEvent.getLoadEventItemList() != null) {
                        Log.e("MobiDebug", "loadEvent item list size " + loadEvent
                                .getLoadEventItemList().size());
                        for (ParcelableLoadEventItem loadEventItem : loadEvent.getLoadEventItemList()) {
                            // A type 1 kit is not added as a line of its own. Each component
                            // becomes a separate line and takes the kit's inventory status, source
                            // and add-to-invoice setting.
                            if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 1) {
                                // kit items of this type are added as their component items
                                if (loadEventItem.getInvoiceItemList() != null) {
                                    for (ParcelableInvoiceItem invoiceItem : loadEventItem.getInvoiceItemList()) {
                                        ParcelableInvoiceItem extraItem = invoiceItem.createNewInvoiceItem();
                                        extraItem.setInventoryStatus(loadEventItem.getInventoryStatus());
                                        extraItem.setInventorySourceId(loadEventItem.getInventorySourceId());
                                        extraItem.setInventorySourceTypeId(loadEventItem.getInventorySourceType());
                                        extraItem.setAddToInvoice(loadEventItem.isAddToInvoice());
                                        // Each component's quantity is scaled by the kit quantity.
                                        // For example, a component quantity of 2 in a kit loaded 3
                                        // times gives a line quantity of 6.
                                        extraItem.setQuantity(invoiceItem.getQuantity() *
                                                loadEventItem.getQty());
                                        salesOrder.getInvoiceItemList().add(extraItem);
                                    }
                                }
                            } else {
                                ParcelableInvoiceItem newItem = new ParcelableInvoiceItem();
                                newItem.setProductId(loadEventItem.getEntityId());
                                newItem.setQuantity(loadEventItem.getQty());
                                newItem.setDesc(loadEventItem.getComments());
                                newItem.setSerialNumbers(loadEventItem.getSerialNumbers());
                                newItem.setPrice(loadEventItem.getPrice());
                                newItem.setRebate(loadEventItem.getRebate());
                                newItem.setPartNumber(loadEventItem.getPartNumber());
                                newItem.setManufacturer(loadEventItem.getManufacturer());
                                newItem.setInventoryStatus(loadEventItem.getInventoryStatus());
                                newItem.setInventorySourceId(loadEventItem.getInventorySourceId());
                                newItem.setInventorySourceTypeId(loadEventItem.getInventorySourceType());
                                // A type 2 kit stays a single line, with invoice item type 3 and
                                // product type 4.
                                if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 2) {
                                    newItem.setInvoiceItemTypeId(3);
                                    newItem.setProductType(4);
                                } else if (loadEventItem.getProduct() != null) {
                                    newItem.setProductType(loadEventItem.getProduct().getProductType());
                                }
                                if (loadEventItem.getProduct() != null) {
                                    newItem.setName(loadEventItem.getProduct().getName());
                                    newItem.setTaxable(loadEventItem.getProduct().isTaxable());
                                    newItem.setTax(loadEventItem.getProduct().getTax());
                                    newItem.setPriceIncludesTax(loadEventItem.getProduct()
                                            .isPriceIncludesTax());
                                    newItem.setCost(loadEventItem.getProduct().getCost());
                                    newItem.setProductType(loadEventItem.getProduct()
                                            .getProductType());
                                    newItem.setProductType(loadEventItem.getProduct()
                                            .getProductType());
                                    if (loadEventItem.isKit() && loadEventItem.getProductKitTypeId() == 2) {
                                        newItem.setInvoiceItemTypeId(3);
                                        newItem.setProductType(4);
                                    } else if (loadEventItem.getProduct().getProductType() == 1) {
                                        newItem.setInvoiceItemTypeId(2);
                                    } else {
                                        newItem.setInvoiceItemTypeId(1);
                                    }
                                }
                                salesOrder.getInvoiceItemList().add(newItem);
                            }
                        }
                        // An empty load event sends nothing. A load event whose kits have no
                        // component list still sends the order, even though no line was added.
                        if (loadEvent.getLoadEventItemList().size() > 0) {
                            addOnlineSalesOrder();
                        }
                    }
                }
            }
        } else if (requestCode == 1960) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("salesOrder")) {
                    // The returned order replaces the current one completely. The checkout flag is
                    // read only when present, and then defaults to true.
                    salesOrder = (ParcelableSalesOrder) intent.getParcelableExtra("salesOrder");
                    if (intent.hasExtra("checkoutFlag")) {
                        boolean checkout = intent.getBooleanExtra("checkoutFlag", true);
                        if (checkout) {
                            checkoutOnlineShoppingCart();
                        } else {
                            updateFields(false, false, false);
                        }
                    } else {
                        updateFields(false, false, false);
                    }
                }
            }
        } else if (requestCode == 1962) {
            // A non-null result counts as success. The whole balance is then marked paid under
            // payment type 6, and the result is kept as the check number.
            String result = getBraintreePaymentResult(resultCode, intent);
            if (result != null) {
                salesOrder.setPaidAmount(salesOrder.getBalance());
                salesOrder.setPaymentTypeId(6);
                salesOrder.setCheckNumber(result);
                updatePendingSalesOrder();

                updateFields(false, false, false);
                // The flag is cleared after checkout so that a later payment does not start
                // checkout again.
                if (checkoutAfterPayment) {
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;

                }
            }
        } else if (requestCode == 1958) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("scToken")) {
                    Toast.makeText(this, this.getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();
                    String scTokex = intent.getStringExtra("scToken");
                    // A missing amount records 0.0 as paid.
                    Double amount = intent.getDoubleExtra("amount", 0.0d);
                    salesOrder.setPaidAmount(amount);
                    salesOrder.setPaymentTypeId(6);
                    salesOrder.setCheckNumber(scTokex);
                    updatePendingSalesOrder();

                    updateFields(false, false, false);
                    if (checkoutAfterPayment) {
                        checkoutOnlineShoppingCart();
                        checkoutAfterPayment = false;

                    }
                }
            }
        } else if (requestCode == 1963) {
            String scTokex = null;

            Log.e("MobiDebug", "in rennonia payment request ");
            // This result is handled whatever the result code is. Success means only a non-empty
            // transaction id, and the intent may be null.
            if (intent != null && intent.hasExtra("rennoniaTransactionId")) {
                scTokex = intent.getStringExtra("rennoniaTransactionId");
            }
            if (scTokex != null && !scTokex.isEmpty()) {

                Toast.makeText(this, this.getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();

                Double amount = intent.getDoubleExtra("amount", 0.0d);
                // Update salesOrder upon success
                salesOrder.setPaidAmount(amount);
                salesOrder.setPaymentTypeId(6);
                salesOrder.setCheckNumber(scTokex);
                updatePendingSalesOrder();

                updateFields(false, false, false);

                // The transaction id is stored as the token, the transaction id and the check
                // number of the payment record.
                ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
                if (salesOrder.getCustomer() != null) {
                    payment.setCustomerId(salesOrder.getCustomer().getCustomerId());
                }
                payment.setInvoiceId(salesOrder.getSalesOrderId());
                double newAmount = intent.getDoubleExtra("amount", 0.0d);
                payment.setInvoiceId(salesOrder.getSalesOrderId());
                payment.setAmount(newAmount);
                payment.setSimplifyTokenId(scTokex);
                payment.setTransactionId(scTokex);
                payment.setCheckNumber(scTokex);
                payment.setPaymentTypeId(6);
                payment.setDate(System.currentTimeMillis());
                // When checkout is pending, the payment is added to the order and checked out
                // together with it. Otherwise it is sent alone through an add-payment query that
                // runs in the background.
                if (checkoutAfterPayment) {
                    salesOrder.addNewPayment(payment);
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;
                } else {
                    salesOrder.setNewPayment(payment);
                    BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
                    queryRequestDTO.addAttribute("salesOrder", salesOrder);
                    new BaseAsyncTask(this).execute(queryRequestDTO);
                }
            }
        } else if (requestCode == 1961) {
            if (resultCode == RESULT_OK) {
                String resultContent = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                // A blank or whitespace-only scan shows a toast and leaves scanMode as it was. A
                // cancelled scan clears scanMode.
                if (resultContent != null && resultContent.trim().length() > 0) {
                    getProductList(resultContent);
                    scanMode = true;
                } else {
                    Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.scan_content_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                scanMode = false;

            }
        } else if (requestCode == 1968 ||
                requestCode == 1970 ||
                requestCode == 1969 ||
                requestCode == 1967) {
            if (resultCode == RESULT_OK && intent != null) {
                boolean salesFlag = false;
                if (intent.hasExtra("salesOrderFlowFlag"))
                    salesFlag = intent.getBooleanExtra("salesOrderFlowFlag", false);
                Log.e("MobiDebug", " in salesOrderActivity salesOrderFlowFlag " + salesFlag);
                // refreshSalesOrder takes precedence over refreshWorkOrder. The order is reloaded
                // only when salesOrderFlowFlag is true.
                if (intent.hasExtra("refreshSalesOrder")) {
                    refreshWorkOrder = false;
                } else if (intent.hasExtra("refreshWorkOrder")) {
                    refreshWorkOrder = true;
                }
                if (salesFlag) {
                    getSalesOrder();
                }
            }
        }
    }

    // ----------------------------------------------------------//
    // ---------------------- Dialogs ----------------------------//
    // ----------------------------------------------------------//
    public void removeCashDialog() {
        // removeDialog discards the managed dialog with this id, so it is rebuilt the next time it
        // is shown.
        removeDialog(11);
    }

    public void removeCreditPaymentDialog() {
        removeDialog(16);
    }

    public void removeEftDialog() {
        removeDialog(14);
    }

    public void removeWtDialog() {
        removeDialog(17);
    }

    public void removeCCNoProcessDialog() {
        removeDialog(18);
    }

    public void removeVoucherDialog() {
        removeDialog(19);
    }

    public void removeCheckDialog() {
        removeDialog(12);
    }

    public void removeConfirmPrintDialog() {
        removeDialog(15);
    }

    /**
     * Does nothing when there is no order or no custom properties table. The table is hidden
     * unless some default form has fields.
     */
    public void updateDefaultForms() {
        // custom properties
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        if (salesOrder != null && customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            customPropertiesTableLayout.setVisibility(View.VISIBLE);
            if (workOrderForms != null) {
                generateFormAndFieldMaps();
                boolean defaultFooter = false;
                for (ParcelableMobiForm form : workOrderForms) {
                    if (form.isDefaultFlag() && form.getFieldList() != null && form.getFieldList()
                            .size() > 0) {
                        defaultFooter = true;

                        if (salesOrder.getCustomFields() != null) {
                            customPropertiesTableLayout.setVisibility(View.VISIBLE);
                            createDefaultForm(salesOrder.getCustomFields(), customPropertiesTableLayout);
                        } else {
                            // An order without custom fields gets an empty filled form built from
                            // the default form. That form is stored on the order so later edits
                            // have somewhere to go.
                            ParcelableFilledForm defaultForm = form.createEmptyFilledForm();
                            salesOrder.setCustomFields(defaultForm);
                            customPropertiesTableLayout.setVisibility(View.VISIBLE);
                            createDefaultForm(salesOrder.getCustomFields(), customPropertiesTableLayout);
                        }
                    }
                }
                if (!defaultFooter) {
                    customPropertiesTableLayout.setVisibility(View.GONE);
                }
            } else {
                customPropertiesTableLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void createEditSalesOrder(TableLayout headingTableLayout) {
        TableRow row = new TableRow(this);

        final int padding = 2;
        TableLayout.LayoutParams tableLayoutParams = new
                TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.setMargins(padding, 10, 10, 10);
        // The label weight of 0.65 and the button weight of 0.35 add up to this sum of 1.0. The
        // label takes 65% of the row width and the button 35%.
        row.setWeightSum(1.0f);
        row.setLayoutParams(tableLayoutParams);

        TextView label1 = new TextView(this);
        TableRow.LayoutParams rowParams1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.65f);
        label1.setLayoutParams(rowParams1);
        label1.setText("");
        label1.setTextAppearance(this, R.style.formHeaderAppearance);
        row.addView(label1);


        Button editBtn = new Button(this);
        TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.35f);
        editBtn.setLayoutParams(rowParams2);
        editBtn.setText("Edit");
        row.addView(editBtn);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSalesOrderEdit = new Intent(SalesOrderActivity.this, SalesOrderEditActivity.class);

                // Started without a request code, so edits made in that screen never come back
                // through onActivityResult.
                intentSalesOrderEdit.putExtra("salesOrder", salesOrder);
                startActivity(intentSalesOrderEdit);
            }
        });

        headingTableLayout.addView(row);

    }

    protected void showPaymentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.pick_payment_method));

        final ArrayAdapter<AdapterItem> menuArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.select_dialog_item);
        menuArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        paymentTypes = ((RalmeToAndroidApplication) getApplication()).getPaymentTypeList();
        // If the application has no payment types, only types 4 and 5 are offered.
        if (paymentTypes == null || paymentTypes.size() <= 0) {
            paymentTypes = new ArrayList<ParcelablePaymentType>();
            paymentTypes.add(new ParcelablePaymentType(4));
            paymentTypes.add(new ParcelablePaymentType(5));
        }

        for (ParcelablePaymentType type : paymentTypes) {
            if (type != null) {
                // Every payment type id offered here needs an entry in paymentMethodNameMap. A
                // missing key returns null, which cannot be unboxed to a resource id.
                menuArrayAdapter.add(new AdapterItem(type.getPaymentTypeId(), getResources()
                        .getString(paymentMethodNameMap.get(type.getPaymentTypeId()))));
            }
        }

        // Cancel sits on the positive button and Skip on the negative one. Skip still goes on to
        // checkout when checkoutAfterPayment is set.
        builder.setAdapter(menuArrayAdapter,
                new PaymentDialogButtonClickHandler())
                .setPositiveButton(this.getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
                .create();
        builder.setNegativeButton(this.getResources().getString(R.string.general_skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkoutAfterPayment) {
                    checkoutOnlineShoppingCart();
                    checkoutAfterPayment = false;
                }
            }
        });
        builder.show();
    }

    /**
     * The most specific positive rate wins. It is the order's rate first, then the customer's,
     * then the application default, with a negative default read as 0. For example, a default of
     * 5, a customer rate of 8 and an order rate of 0 give 8.
     */
    public double getDefaultTaxRate() {
        double taxRate = ((RalmeToAndroidApplication) getApplication()).getDefaultTaxRate();
        if (taxRate < 0) {
            taxRate = 0.0f;
        }
        if (salesOrder != null && salesOrder.getCustomer() != null && salesOrder.getCustomer().getSalesTax() > 0) {
            taxRate = salesOrder.getCustomer().getSalesTax();
        }
        if (salesOrder != null && salesOrder.getSalesTaxRate() > 0) {
            taxRate = salesOrder.getSalesTaxRate();
        }
        return taxRate;
    }

    protected void showSalesItemMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");

        final ArrayAdapter<AdapterItem> menuArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.select_dialog_item);
        menuArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // The edit entry carries id 2 and the delete entry carries id 1. The click handler
        // receives these ids.
        menuArrayAdapter.add(new AdapterItem(2L, getResources().getString(R.string.sales_order_item_edit)));
        menuArrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.sales_order_item_delete)));
        builder.setAdapter(menuArrayAdapter,
                new ShowMenuDialogButtonClickHandler())
                .setPositiveButton(this.getResources().getString(R.string.general_cancel),
                        new ShowMenuDialogButtonClickHandler()).create();

        builder.show();
    }

    public void removeProductDialog() {
        removeDialog(1956);
    }

}
