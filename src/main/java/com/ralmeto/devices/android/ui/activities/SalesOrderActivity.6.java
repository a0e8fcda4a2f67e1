package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Form screen for a single sales order. It builds the footer buttons from the order's status and
 * the user's access, runs the checkout sequence, and offers the More options dialog.
 */
public class SalesOrderActivity extends FormViewBaseActivity {

    /**
     * The order shown and edited here. Every add, PDF, signature and pay screen receives it as the
     * "salesOrder" extra.
     */
    private ParcelableSalesOrder salesOrder;
    /**
     * Email/SMS actions offered in the last More dialog, kept in dialog order.
     */
    private List<EntityActionDTO> emailEntityActionList;
    /**
     * Singular product label. When null or empty, the add-item label stays null.
     */
    private String productNameSingular;

    @Override
    protected void createButtons(){

        /*
        * Buttons:
        *
        * If salesOrder status is 1:
        *   Add Product, Add Service, More, Checkout
        *
        * else:
        *   More, View Pdf (when prices may be viewed), Back, Pay (when allowed and a balance is due)
         */

        footerItems = new FooterItem[6];
        // Counts the footer slots filled so far and is passed to addButtons as the item count. It
        // is 4 for status 1, and 2 to 4 otherwise.
        int c = 0;

        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

        final int inventoryType = mApp.getSalesOrderInventoryType();
        final int maxLineItems = mApp.getMaxLineItems();
        // True when the user does not have the CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE access. It
        // gates both View Pdf and Pay.
        boolean canUserEdit = mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE) == false;

        // Status 1 gets the editing buttons (add product, add service, more, checkout). Every
        // other status gets the read-only set.
        if (salesOrder.getStatusId() == 1) {

            int c2 = getStringId("icon_text_add_product", R.string.icon_text_add_products,
                    mApp.getDevicePrivateLabel());
            String addItemName = null;
            // Builds the label "<add> <product name>" only when a singular product name is set.
            if (productNameSingular != null && productNameSingular.isEmpty() == false) {
                addItemName = getResources().getString(R.string.add);
                addItemName += " " + productNameSingular;
            }

            c2 = getStringId("icon_text_add_services", R.string.icon_text_add_services, mApp.getDevicePrivateLabel());
            String addServiceName = getResources().getString(R.string.icon_text_add_services);
            if (productNameSingular != null && productNameSingular.isEmpty() == false) {
                addItemName = getResources().getString(R.string.add);
                addItemName += " " + productNameSingular;
            }

            // Clients with an id below 13000 use the add screens that enforce the line-item limit.
            // Other clients go to the parts/services event screens, which do no limit check here.
            if (mApp.getClientId() < 13000L) {
                footerItems[0] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_product, addItemName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A max of zero or less means no limit. Otherwise adding is
                                // refused once the order already holds that many line items.
                                if (maxLineItems > 0) {
                                    if (salesOrder.getInvoiceItemList().size() >= maxLineItems) {
                                        Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();

                                        return;
                                    }
                                }

                                boolean showTabs = mApp.isDisplayTabsForSalesAddProduct();
                                Intent intent;
                                if (showTabs) {

                                    //if type id less than or equal to 0 the set to 2 - part
                                    if (salesOrder.getTypeId() <= 0) {
                                        salesOrder.setTypeId(2);
                                    }
                                    intent = new Intent(SalesOrderActivity.this, SalesOrderProductTabActivity.class);

                                } else {
                                    intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
                                    intent.putExtra("inventoryType", inventoryType);
                                }
                                intent.putExtra("salesOrder", salesOrder);
                                // The same request code is used for every add-product and
                                // add-service screen, so their results are handled alike.
                                startActivityForResult(intent, 1959);
                            }
                        });

                footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_services, addServiceName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (maxLineItems > 0) {
                                    if (salesOrder.getInvoiceItemList().size() >= maxLineItems) {
                                        Toast.makeText(SalesOrderActivity.this, getResources().getString(R.string.max_line_items_exceeded), Toast.LENGTH_LONG).show();

                                        return;
                                    }
                                }
                                mApp.isDisplayTabsForSalesAddProduct();
                                Intent intent;
                                intent = new Intent(SalesOrderActivity.this, AddSalesItemProductActivity.class);
                                intent.putExtra("inventoryType", inventoryType);
                                intent.putExtra("salesOrder", salesOrder);
                                // Product type 3 opens the add screen on services rather than
                                // products.
                                intent.putExtra("productType", 3);
                                startActivityForResult(intent, 1959);
                            }
                        });
            }
            else {

                footerItems[0] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_product, addItemName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SalesOrderActivity.this, AddPartsServicesEventActivity.class);
                                intent.putExtra("inventoryType", inventoryType);
                                intent.putExtra("productTypeId", 1);
                                intent.putExtra("salesOrder", salesOrder);
                                startActivityForResult(intent, 1959);
                            }
                        });
                footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), "add", R.string.icon_text_add_services, addServiceName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SalesOrderActivity.this, AddPartsServicesNoTabsEventActivity.class);
                                intent.putExtra("inventoryType", inventoryType);
                                intent.putExtra("productTypeId", 3);
                                intent.putExtra("salesOrder", salesOrder);
                                startActivityForResult(intent, 1959);
                            }
                        });

            }

            footerItems[2] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_more,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showMoreOptionsDialog();
                        }
                    });

            footerItems[3] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_checkout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            checkoutConfirmation();
                        }
                    });

            c = 4;

        } else {

            footerItems[0] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_more,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showMoreOptionsDialog();
                        }
                    });

            c = 1;

            if (canUserEdit) {

                footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add), "add", R.string.icon_text_view_pdf, getResources().getString(R.string.icon_text_view_pdf),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
                                intent.putExtra("salesOrder", salesOrder);
                                intent.putExtra("salesOrderFlowFlag", false);
                                startActivityForResult(intent, 1967);
                            }
                        });

                c = 2;
            }

            // Back takes the next free slot: 1 without the PDF button, 2 with it.
            footerItems[c++] = new FooterItem(getDrawableId("nav_shopping_cart", R.drawable.nav_shopping_cart), R.string.icon_text_back,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });

            // Pay needs payment access, visible prices and a positive balance. A zero or negative
            // balance shows no Pay button.
            if (mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT, false) && canUserEdit && salesOrder.getBalance() > 0) {

                footerItems[c++] = new FooterItem(getDrawableId("add", R.drawable.add), "add", R.string.icon_text_pay, getResources().getString(R.string.icon_text_pay),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                showPaymentDialog();
                            }
                        });

            }
        }

        addButtons(c);

    }

    protected void checkoutFlow() {

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (application.isFollowSalesOrderCheckoutFlow()) {
            // Only the first enabled post-checkout option runs, in this precedence: PDF, then
            // signature, then payment, then print. When none applies, the order is simply
            // reloaded.
            if (application.isShowSalesOrderPdfOptionAfterCheckout()) {
                Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPdfActivity.class);
                intent.putExtra("salesOrder", salesOrder);
                // A flow flag of true marks the screen as started from checkout. The footer's View
                // Pdf button passes false.
                intent.putExtra("salesOrderFlowFlag", true);
                startActivityForResult(intent, 1967);

            } else if (application.isCaptureSalesOrderSignatureOptionAfterCheckout()) {
                Intent intent = new Intent(SalesOrderActivity.this, SalesOrderCaptureSignatureActivity.class);
                intent.putExtra("salesOrder", salesOrder);
                intent.putExtra("salesOrderFlowFlag", true);
                if(workOrderForms != null){
                    // putParcelableArrayListExtra needs an ArrayList, so this cast throws
                    // ClassCastException if workOrderForms is any other List type.
                    intent.putParcelableArrayListExtra("invoiceForms",(ArrayList) workOrderForms);
                }
                startActivityForResult(intent, 1968);

            } else {

                // Payment is entered only when the checkout pay option is 2 and the user may add
                // payments. Otherwise print or reload follows.
                boolean goToPayment = (application.getSalesOrderCheckoutPayOption() == 2
                        && application.hasAccessTo(ActionTypeBO.ADD_PAYMENT));

                if (goToPayment == false) {
                    if (application.isSalesOrderCheckoutPrintOption()) {

                        goPrint(1969);

                    } else {

                        getSalesOrder();
                    }

                } else {
                    Intent intent = new Intent(SalesOrderActivity.this, SalesOrderPayActivity.class);
                    intent.putExtra("salesOrder", salesOrder);
                    intent.putExtra("salesOrderFlowFlag", true);
                    startActivityForResult(intent, 1970);
                }
            }
        } else {

            getSalesOrder();
        }
    }

    protected void showMoreOptionsDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.more_options));

        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);


        // Each entry's id is its position in the dialog, so adding, removing or reordering an
        // entry shifts the id of every entry after it.
        int idIdx = 0;

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // Discounts
        Vector discountList = application.getClientDiscountList();
        // Discount and markup entries appear only when the client has at least one of each
        // configured.
        if (discountList != null && discountList.size() > 0) {
            adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_discount)));
        }

        Vector markupList = application.getClientMarkupList();
        if (markupList != null && markupList.size() > 0) {
            adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_markup)));
        }

        // An order with line items gets discount, markup, signature, edit, PDF, pay and print
        // entries as its status allows. An empty order only offers adding items.
        if(salesOrder != null && salesOrder.getInvoiceItemList() != null && salesOrder.getInvoiceItemList().size() > 0){

            // Status 0 or 1 can still be signed and edited. Higher statuses offer the PDF, payment
            // and printing instead.
            if (salesOrder.getStatusId() <= 1) {

                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_signature)));

                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_edit)));
                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_view_pdf_full)));

            } else {


                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_view_pdf_full)));

                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_add_pay)));
                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_print)));

            }

            boolean foundEmailSms = false;
            //Email Actions
            Vector actionList = application.getEntityActionList();

            if (actionList != null) {

                // This list is rebuilt only when the order has items and an action list exists.
                // Its entries are appended in the same order as their dialog rows, so the n-th
                // email/SMS row matches the n-th element.
                emailEntityActionList = new ArrayList<EntityActionDTO>();

                for(int a = 0 ; a < actionList.size(); a++){
                    EntityActionDTO action = (EntityActionDTO)actionList.get(a);
                    // Only sales-order actions of type email or SMS are offered. Any other entity
                    // or action type is skipped.
                    if(action.getEntityTypeId() == RalmeToEntityType.SALES_ORDER.getId()){
                        if(action.getEntityActionTypeId() == EntityActionTypeBO.EMAIL.getId() || action.getEntityActionTypeId() == EntityActionTypeBO.SMS.getId()){
                            adapter.add(new AdapterItem(idIdx++,action.getName()));
                            emailEntityActionList.add(action);
                            foundEmailSms = true;
                        }
                    }
                }
            }

            //default - send email
            if (foundEmailSms == false) {
                adapter.add(new AdapterItem(idIdx++,getResources().getString(R.string.icon_text_send_email)));
            }

        }
        else{

            String addItemName = null;
            if (productNameSingular != null && productNameSingular.isEmpty() == false) {
                addItemName = getResources().getString(R.string.add);
                addItemName += " " + productNameSingular;
            }

            String addServiceName = getResources().getString(R.string.icon_text_add_services);

            adapter.add(new AdapterItem(idIdx++,addItemName));
            adapter.add(new AdapterItem(idIdx++, addServiceName));

        }

        // Both list taps and the cancel button go to the same handler.
        builder.setAdapter(adapter, new MoreDialogButtonClickHandler())

                .setPositiveButton(getResources().getString(R.string.general_cancel), new MoreDialogButtonClickHandler())

                .create();

        builder.show();

    }

    // Check to see which buttons to make visible.


    protected void addButtons(int flen) {

        // With no footer items built, the button layout is left untouched.
        if (footerItems == null) {
            return;
        }

        int buttonComponentsLen = 6;
        Button[] buttonComponents = new Button[buttonComponentsLen];

        // LinearLayout of all Buttons
        LinearLayout ll = (LinearLayout) findViewById(R.id.buttons);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.buttons_icons);

        LinearLayout linearLayoutSecondRow = (LinearLayout) findViewById(R.id.buttons_icons_second_row);

        Button buttonOne = (Button) findViewById(R.id.buttonOne);
        Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
        Button buttonThree = (Button) findViewById(R.id.buttonThree);
        Button buttonFour = (Button) findViewById(R.id.buttonFour);
        Button buttonFive = (Button) findViewById(R.id.buttonFive);
        Button buttonSix = (Button) findViewById(R.id.buttonSix);

        buttonComponents[0] = buttonOne;
        buttonComponents[1] = buttonTwo;
        buttonComponents[2] = buttonThree;
        buttonComponents[3] = buttonFour;
        buttonComponents[4] = buttonFive;
        buttonComponents[5] = buttonSix;

        // A count of zero leaves the button row as the layout set it.
        if (flen > 0) {
            ll.setVisibility(View.VISIBLE);
            Log.e("MobiDebug", "buttons flen " + flen);

            // four items skip the second and fifth button
            if(flen == 4){
                int buttonComponentIndex = 0;
                for (int bc = 0; bc < buttonComponentsLen; bc++) {
                    if (bc != 1 && bc != 4) {
                        Log.e("MobiDebug", "button index " + bc);
                        final FooterItem footerItem = footerItems[buttonComponentIndex++];
                        if (footerItem != null) {
                            // An explicit icon text takes precedence over the string resource id.
                            String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                            buttonComponents[bc].setVisibility(View.VISIBLE);
                            buttonComponents[bc].setText(text);
                            buttonComponents[bc].setOnClickListener(footerItem.getOnClickListener());
                        }
                    } else {
                        Log.e("MobiDebug", "button index setting to gone" + bc);
                        buttonComponents[bc].setVisibility(View.GONE);
                    }
                }
            }
            // three or fewer items hide the second row
            else if(flen <= 3){
                linearLayoutSecondRow.setVisibility(View.GONE);

                if (flen == 2) {

                    int buttonComponentIndex = 0;
                    for (int bc = 0; bc < buttonComponentsLen; bc++) {
                        // Two items fill buttons 0 and 2, and footerItems[2] is offered to button
                        // 3. Button 1 and buttons 4 and 5 are hidden. A null item leaves its
                        // button's visibility as it was.
                        if (bc != 1 && bc <= 3) {
                            Log.e("MobiDebug", "button index " + bc);
                            final FooterItem footerItem = footerItems[buttonComponentIndex++];
                            if (footerItem != null) {
                                String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                                buttonComponents[bc].setVisibility(View.VISIBLE);
                                buttonComponents[bc].setText(text);
                                buttonComponents[bc].setOnClickListener(footerItem.getOnClickListener());
                            }
                        } else {
                            Log.e("MobiDebug", "button index setting to gone" + bc);

                            buttonComponents[bc].setVisibility(View.GONE);
                        }
                    }
                }
                else {

                    // One or three items are laid out in order across all six slots. Every slot
                    // whose footer item is null has its button hidden.
                    int buttonId = 0;
                    for (final FooterItem footerItem : footerItems) {
                        if (footerItem != null) {
                            Log.e("MobiDebug", "button index " + buttonId);
                            String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                            buttonComponents[buttonId].setVisibility(View.VISIBLE);
                            buttonComponents[buttonId].setText(text);
                            buttonComponents[buttonId].setOnClickListener(footerItem.getOnClickListener());
                        } else {
                            buttonComponents[buttonId].setVisibility(View.GONE);
                        }

                        buttonId++;

                    }
                }
            } else {

                // Five or more items fill the buttons in array order. Visibility is left as the
                // layout set it.
                int buttonIndex = 0;

                for (final FooterItem footerItem : footerItems) {

                    if (footerItem != null) {
                        String text = footerItem.getIconText() != null ? footerItem.getIconText() : getResources().getString(footerItem.getIconTextId());
                        buttonComponents[buttonIndex].setText(text);
                        buttonComponents[buttonIndex].setOnClickListener(footerItem.getOnClickListener());
                    }

                    buttonIndex++;
                }

                for (int bc = buttonIndex; bc < buttonComponentsLen; bc++) {

                    buttonComponents[bc].setVisibility(View.GONE);

                }
            }
        }
    }
}
