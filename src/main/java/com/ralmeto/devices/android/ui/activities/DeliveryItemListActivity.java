/*
 * Configures the generic entity list for delivery items by setting the entity type, form holder
 * type, title and list adapter. It reuses the estimate add and view activities, gates adding
 * behind ADD_QUOTE, and reruns the entity search whenever any launched activity returns.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.widget.ListAdapter;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;

public class DeliveryItemListActivity extends EntityListActivity {

    @Override
    public void createEntityUI() {
        // The base setup runs first, so the values assigned below are the ones in place afterward.
        super.createEntityUI();
        entityTypeId = EntityType.DELIVERY_ITEM.getId();
        mobiFormHolderTypeId = 30;
        title = getResources().getString(R.string.estimate_list_title);
    }


    @Override
    protected Class getAddEntityActivityClass() {
        return AddEstimateActivity.class;
    }


    @Override
    protected Class getEntityViewActivityClass() {
        return EstimateViewActivity.class;
    }

    @Override
    protected boolean hasAddEntityAccess() {
        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
        return mApp.hasAccessTo(ActionTypeBO.ADD_QUOTE);
    }


    @Override
    protected ListAdapter getListAdapter() {
        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
        mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
        String currencySymbol = mApp.getCurrencySymbol();
        int currencyFraction = mApp.getCurrencyDecimalPrecision();
        // Currency symbol and decimal precision come from the application, and entityList is the
        // list held by the base activity.
        return new DeliveryItemListAdapter(entityList, this, currencySymbol, currencyFraction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Reloads after every return, whatever the request or result code.
            searchEntity();
    }
}
