/*
 * Context-menu and navigation helpers for work orders. onContextItemSelected sends each menu item
 * to a view, edit, notes, customer or directions helper. Most helpers build an explicit intent,
 * pass the work order through setWorkOrderIntent and start the target activity. setWorkOrderIntent
 * puts only the ID in the intent and stores the whole object on the application object, so each
 * target shares one application-wide current work order that the latest call replaces. Directions
 * instead start a map view intent.
 */
package com.ralmeto.devices.android.ui.controls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.activities.ActivityAddActivity;
import com.ralmeto.devices.android.ui.activities.CustomerActivity;
import com.ralmeto.devices.android.ui.activities.FormListActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderEditActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderInstalledProductActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderNotesActivity;

public class WorkOrderContextMenuControl {

    public void onCreateContextMenu(Activity activity, ContextMenu menu,
            View v, ContextMenu.ContextMenuInfo menuInfo) {
        activity.getMenuInflater().inflate(R.menu.wo_context_menu, menu);
    }

    /**
     * Every path returns true, including IDs not listed, so an unmatched item is still reported as
     * consumed.
     */
    public boolean onContextItemSelected(Activity activity, MenuItem item, ParcelableWorkOrder workOrder) {
        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) activity.getApplication();
        switch (item.getItemId()) {
        case R.id.cmenu_wo_view:
            // isDirty is false here, so no dirty marker is added.
            viewWorkOrder(activity, workOrder, false, mApp);
            return true;
        case R.id.cmenu_wo_edit:
            editWorkOrder(activity, workOrder, mApp);
            return true;
        case R.id.cmenu_wo_directions:
            viewDirections(activity, workOrder);
            return true;
        case R.id.cmenu_wo_notes:
            viewWorkOrderNotes(activity, workOrder, mApp);
            return true;
        case R.id.cmenu_wo_customer:
            viewWorkOrderCustomer(activity, workOrder, mApp);
            return true;
        }
        return true;
    }

    public void editWorkOrder(final Activity activity,
            final ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {

        Intent intent = new Intent(activity, WorkOrderEditActivity.class);
        if (workOrder != null) {
            setWorkOrderIntent(intent, workOrder, mApp);
        }
        activity.startActivity(intent);

    }

    /**
     * There is no null guard here, but setWorkOrderIntent skips a null work order, so the screen
     * then starts without an ID; "workOrderDirty" is added only when true, so a missing extra
     * means not dirty.
     */
    public void viewWorkOrder(final Activity activity, ParcelableWorkOrder workOrder, final boolean isDirty, RalmeToAndroidApplication mApp) {
        Intent intent = new Intent(activity, WorkOrderActivity.class);
        setWorkOrderIntent(intent, workOrder, mApp);

        if (isDirty)
            intent.putExtra("workOrderDirty", true);

        activity.startActivity(intent);
    }

    public void viewWorkOrderCustomer(final Activity activity,
            ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        if (workOrder != null) {
            setWorkOrderIntent(intent, workOrder, mApp);
            // The customer goes in as its own extra, on top of the shared work order.
            intent.putExtra("customer", workOrder.getCustomer());
        }
        activity.startActivity(intent);
    }

    public void viewWorkOrderNotes(final Activity activity,
            ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {

        Intent intent = new Intent(activity, WorkOrderNotesActivity.class);
        if (workOrder != null) {
            setWorkOrderIntent(intent, workOrder, mApp);

        }
        activity.startActivity(intent);
    }

    public void viewWorkOrderEquipment(final Activity activity, ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {
        Intent intent = new Intent(activity, WorkOrderInstalledProductActivity.class);
        if (workOrder != null) {
            setWorkOrderIntent(intent, workOrder, mApp);
        }
        activity.startActivity(intent);
    }

    public void viewDirections(final Activity activity, ParcelableWorkOrder workOrder) {
        String loc = null;
        // The work order must not be null, since getAddress is called on it without a guard.
        if (workOrder.getAddress() != null) {
            // Use the coordinates unless both are zero, then fall back to the street address
            loc = (workOrder.getAddress().getLatitude() != 0 || workOrder
                    .getAddress().getLongitude() != 0) ? workOrder
                    .getAddress().getLatitude()
                    + ","
                    + workOrder.getAddress().getLongitude() : Uri.encode(workOrder
                    .getAddress().getAddress());
        }

        // The destination is either "lat,lng", such as 12.5,-3.25, or the encoded street text with
        // spaces as %20; the view intent lets the system pick the app that opens it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("http://maps.google.com/maps?daddr=" + loc)));

    }

    public void viewProperties(final Activity activity, ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {
        Intent intent = new Intent(activity, FormListActivity.class);
        if (workOrder != null) {
            setWorkOrderIntent(intent, workOrder, mApp);
        }
        activity.startActivity(intent);
    }

    public void addActivity(final Activity activity, ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {
        Intent intent = new Intent(activity, ActivityAddActivity.class);
        if (workOrder != null) {
            setWorkOrderIntent(intent, workOrder, mApp);
        }
        // "appointment" is set to true whether or not a work order was given.
        intent.putExtra("appointment", true);
        activity.startActivity(intent);

    }

    public void setWorkOrderIntent(Intent intent,
            ParcelableWorkOrder workOrder, RalmeToAndroidApplication mApp) {
        // A null work order leaves the intent without an ID and keeps whatever work order the
        // application already holds.
        if (workOrder != null) {
            intent.putExtra("workOrderId", workOrder.getWorkOrderId());
            Log.e("MobiDebug", "Set WorkOrder to extras " + workOrder.getWorkOrderId());
            // Only the ID goes into the intent; the full object lives on the application instance,
            // and a later call replaces it.
            mApp.setWorkOrder(workOrder);
        }
    }

}
