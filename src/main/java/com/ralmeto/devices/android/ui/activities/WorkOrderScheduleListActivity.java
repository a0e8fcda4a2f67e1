/*
 * Shows the activities of one work order as a list, or a no-schedule message when it has none. The
 * work order comes from the launching intent's extras. createUI then calls the private
 * updateFields(), which binds the views, builds two footer actions and fills the list through
 * updateList(). The refresh action sends a work-order query through BaseAsyncTask. Its result
 * comes back through the public updateFields(result), which swaps in the returned work order and
 * rebuilds the list.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class WorkOrderScheduleListActivity extends BaseActivity {

    private ParcelableWorkOrder workOrder;
    /**
     * Holds the list from the last non-null work order and keeps its old value when workOrder is
     * null; the refresh action checks it before querying.
     */
    private List<ParcelableActivity> activityList;
    private boolean showList = false;
    /**
     * Both views are looked up again on every call to the no-argument updateFields().
     */
    private ListView listView;
    private TextView noActivityList;

    @Override
    public void createUI() {
        layoutId = R.layout.schedule_list;
        setContentView(layoutId);
        Bundle bundle = getIntent().getExtras();
        title = getResources().getString(R.string.wo_schedule_title);
        workOrder = getWorkOrderFromExtras(bundle);
        useNaturalOrientation = true;
        // Must follow setContentView, since the view lookups inside updateFields() need the
        // inflated layout, and must follow reading workOrder so the first list shows its
        // activities.
        updateFields();
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
        // The views and footer are rebuilt first, so the list is drawn from the current work order
        // before any new one is applied; for a successful work-order query updateList() therefore
        // runs twice.
        updateFields();
        // BaseAsyncTask delivers successes here and, because getWorkOrder turns processError off,
        // failures too; a failed or other-type result only gets the rebuild above.
        if ((queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) &&
                (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS)) {
            queryResult = queryResultsDTO;
            // Relies on a successful QUERY_GET_WORK_ORDER result being an ObjectQueryResultsDTO;
            // any other subtype would throw ClassCastException here.
            ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO) queryResultsDTO;
            if (objectQueryResults != null && objectQueryResults.getObj() != null) {
                workOrder = (ParcelableWorkOrder) objectQueryResults.getObj();

                if (workOrder != null) {
                    updateList();
                }
            }

        }
    }

    private void updateList() {
        // Made visible up front; the empty branch below hides it again.
        listView.setVisibility(View.VISIBLE);
        if (workOrder != null) {
            activityList = workOrder.getActivityList();
        }

        // An empty list is treated like a missing one, so a work order with zero activities shows
        // the no_schedule_list text instead of rows.
        if (activityList != null && activityList.size() > 0) {

            noActivityList.setVisibility(View.GONE);
            final ListAdapter listAdapter = new WoScheduleListAdapter(activityList, this);

            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParcelableActivity parcelableActivity = (ParcelableActivity) listAdapter.getItem(position);
                    if (parcelableActivity != null
                            && parcelableActivity.getActivityTypeId() == 1) {
                        parcelableActivity.getWorkOrderId();
                    }

                }
            });

            // Lets long presses on the list rows request a context menu from this activity.
            registerForContextMenu(listView);

        } else {

            listView.setVisibility(View.GONE);
            noActivityList.setVisibility(View.VISIBLE);
        }
    }

    private void updateFields() {

        listView = (ListView) findViewById(R.id.schedule_list);
        noActivityList = (TextView) findViewById(R.id.no_schedule_list);
        // Ten slots are allocated; this screen assigns indices 0 and 1 before the action menu is
        // created from the array.
        footerItems = new FooterItem[10];
        footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh only queries once a list has been read, which needs a work order whose
                // activity list was non-null.
                if (activityList != null) {
                    getWorkOrder(workOrder.getWorkOrderId(), true);


                }

            }
        });

        // Opens the non-availability list without passing any extras.
        footerItems[1] = new FooterItem(getDrawableId("list", R.drawable.nav_timeoff_over), PrivateLabelConstantsBO.NAV_TIMEOFF.getName(), R.string.icon_text_non_availability, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkOrderScheduleListActivity.this, NonAvailabilityListActivity.class);
                startActivity(intent);
            }
        });
        createActionMenuWithFooterItems();

        updateList();
    }

    protected void getWorkOrder(final long workOrderId, boolean refresh) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
        queryRequestDTO.addAttribute("objId", workOrder.getWorkOrderId());
        queryRequestDTO.addAttribute("refresh", true);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        // With processError off, a STATUS_FAILED result goes to updateFields(result) instead of
        // showError; the success check there drops it and the screen keeps its current list.
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryRequestDTO);

    }
}
