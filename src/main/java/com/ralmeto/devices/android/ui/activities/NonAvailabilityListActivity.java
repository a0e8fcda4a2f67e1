/*
 * Shows the user's non-availability entries in a list and lets them add, refresh, delete one or
 * all repeating entries, or jump to a schedule view from a tapped entry. createUI sets the layout
 * and sends a list query through BaseAsyncTask; updateFields(BaseQueryResultsDTO) then looks up
 * the views, rebuilds the footer, and either rebuilds the list adapter or, after a delete, asks
 * for the list again. Tapping a row stores it in currentNonAvailability before the menu dialog
 * opens, and the dialog's handler reads that field, so the two steps must stay in that order.
 * Returning RESULT_OK from the add screen started by the add button also reloads the list.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class NonAvailabilityListActivity extends BaseActivity {

    /**
     * Request code the add button passes to startActivityForResult; onActivityResult reloads only
     * when this code comes back together with RESULT_OK.
     */
    private static final int ADD_NEW_INTENT = 1956;
    /**
     * Dialog id handled in onCreateDialog; any other id goes to the superclass.
     */
    private static final int SEARCH_ACTIVITY_DIALOG_ID    = 22;
    private Button addButton;
    private ListView listView;
    private TextView noActivityList;
    private boolean showList = false;
    private List<ParcelableNonAvailability> nonAvailabilityList;
    /**
     * Entry picked by the last row tap; DeleteDialogButtonClickHandler acts on it, so it has to be
     * set before the menu dialog is shown.
     */
    private ParcelableNonAvailability currentNonAvailability;


    @Override
    public void createUI() {
        layoutId = R.layout.non_availability_list;
        setContentView(layoutId);
        getIntent().getExtras();

        title = getResources().getString(R.string.non_availability_list_title);
        useNaturalOrientation = true;

        // Views are not looked up here; listView stays null until the first query result reaches
        // updateFields, which is why the context menu handler checks it for null.
        getNonAvailability();
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
        // The no-argument overload runs first on every result, so listView and noActivityList are
        // set before updateList uses them; it also rebuilds the footer each time.
        updateFields();

        // A delete result carries no list, so the list query is sent again to show the change; a
        // QUERY_NONE result leaves the list as it is.
        if(queryResultsDTO.getQueryType() != QueryTypeEnum.QUERY_NONE) {
            if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST) {
                // The unchecked cast relies on a list-type result holding
                // ParcelableNonAvailability items.
                nonAvailabilityList = (List<ParcelableNonAvailability>)((ListQueryResultsDTO)queryResultsDTO).getList();
                updateList();
            } else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_DELETE_NON_AVAILABILITY) {
                getNonAvailability();
            }

        }

    }

    private void updateList() {
        listView.setVisibility(View.VISIBLE);

        // A new adapter is built for each result; a null or empty list hides the list view and
        // shows the empty-state text instead.
        if(nonAvailabilityList != null && nonAvailabilityList.size() > 0) {
            noActivityList.setVisibility(View.GONE);
            NonAvailabilityListAdapter listAdapter = new NonAvailabilityListAdapter(nonAvailabilityList,
                    NonAvailabilityListActivity.this);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParcelableNonAvailability availability =
                            (ParcelableNonAvailability) listView.getAdapter().getItem(position);
                    // Stored before showMenuDialog so the dialog's click handler knows which entry
                    // to act on.
                    currentNonAvailability = availability;
                    showMenuDialog();
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            noActivityList.setVisibility(View.VISIBLE);
        }
    }


    private void updateFields() {
        listView = (ListView)findViewById(R.id.schedule_list);
        addButton = (Button)findViewById(R.id.button_add);
        noActivityList = (TextView)findViewById(R.id.no_schedule_list);


        // Ten slots are allocated, but only indexes 0 to 4 are ever filled below, and which of
        // them depends on the client id.
        footerItems = new FooterItem[10];

        footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNonAvailability();
                    }
                });
        footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add),
                PrivateLabelConstantsBO.ADD.getName(), R.string.add_non_availability,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent serviceActivity = new Intent(NonAvailabilityListActivity.this, AddNonAvailabilityActivity.class);
                        // The footer Add entry uses startActivity, so whatever the add screen
                        // returns does not reach onActivityResult on this path.
                        serviceActivity.putExtra("date", System.currentTimeMillis());
                        startActivity(serviceActivity);
                    }
                });
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // For these client id values the list slot opens WebCalendarActivity and finishes this
        // activity, leaving slots 3 and 4 empty; every other client gets schedule list, daily and
        // weekly calendar entries that keep this activity on the back stack.
        if(application.getClientId() > 19000L || application.getClientId() == 17216L) {
            footerItems[2] = new FooterItem(getDrawableId("list", R.drawable.list),
                    PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_schedule_list,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent serviceActivity = new Intent(NonAvailabilityListActivity.this, WebCalendarActivity.class);
                            serviceActivity.putExtra("date", System.currentTimeMillis());
                            startActivity(serviceActivity);
                            finish();
                        }
                    });
        }
        else {
            footerItems[2] = new FooterItem(getDrawableId("list", R.drawable.list),
                    PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_schedule_list,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent serviceActivity = new Intent(NonAvailabilityListActivity.this, ScheduleListActivity.class);
                            serviceActivity.putExtra("date", System.currentTimeMillis());
                            startActivity(serviceActivity);
                        }
                    });
            footerItems[3] = new FooterItem(getDrawableId("calendar", R.drawable.calendar),
                    PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_daily,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent serviceActivity = new Intent(NonAvailabilityListActivity.this, CalendarDayActivity.class);
                            serviceActivity.putExtra("date", System.currentTimeMillis());
                            startActivity(serviceActivity);
                        }
                    });
            footerItems[4] = new FooterItem(getDrawableId("calendar", R.drawable.calendar),
                    PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_calendar_weekly,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent serviceActivity = new Intent(NonAvailabilityListActivity.this, CalendarWeekActivity.class);
                            serviceActivity.putExtra("date", System.currentTimeMillis());
                            startActivity(serviceActivity);
                        }
                    });
        }

        // Unlike the footer Add entry, this path uses startActivityForResult, so a successful add
        // triggers a reload.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(NonAvailabilityListActivity.this, AddNonAvailabilityActivity.class);
                startActivityForResult(intent, ADD_NEW_INTENT);
            }
        });

        // Runs last so the menu is built from every footer entry set above.
        createActionMenuWithFooterItems();
    }

    /**
     * Both dates go out as 0 with defaultDateRange set to true; the query runs on BaseAsyncTask,
     * and a result of type QUERY_GET_NON_AVAILABILITY_LIST is handled in updateFields, which
     * rebuilds the list.
     */
    public void getNonAvailability() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST);
        Long epoch = 0L;
        requestDTO.addAttribute("fromDate", epoch);
        requestDTO.addAttribute("toDate", epoch);
        requestDTO.addAttribute("defaultDateRange", true);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(new BaseQueryRequestDTO[]{requestDTO});
    }

    /**
     * With recurring true the request sets deleteRepeating so all repeating instances are removed;
     * a result of type QUERY_DELETE_NON_AVAILABILITY makes updateFields reload the list.
     */
    public void deleteTimeOff(ParcelableNonAvailability dto, boolean recurring) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_NON_AVAILABILITY);
        requestDTO.addAttribute("timeOffId", dto.getId());
        requestDTO.addAttribute("deleteRepeating", recurring);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(new BaseQueryRequestDTO[]{requestDTO});
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog chooseDateDialog = null;

        switch (id) {
            // Search reloads the list through getNonAvailability and then dismisses the dialog;
            // Cancel only dismisses it.
            case SEARCH_ACTIVITY_DIALOG_ID: {
                final Dialog searchDialog = new Dialog(this,R.style.searchDlgTheme);
                searchDialog.setContentView(R.layout.activity_search_dialog);
                // retrieve display dimensions
                Window window = getWindow();
                DisplayMetrics dm = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.height = (int) ((dm.heightPixels) * 0);
                lp.width = (int) ((dm.widthPixels) * 0);

                final DatePicker datePicker = (DatePicker)searchDialog.findViewById(R.id.activity_search_date);
                Button searchChooseCancel = (Button)searchDialog.findViewById(R.id.activity_search_cancel);
                Button searchChooseSearch = (Button)searchDialog.findViewById(R.id.activity_search_search);

                searchChooseSearch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Calendar date = Calendar.getInstance();

                        // DatePicker months are zero-based, like Calendar's month field, so the
                        // value is passed through unchanged.
                        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        date.set(Calendar.HOUR_OF_DAY, 0);
                        date.set(Calendar.MINUTE, 0);
                        getNonAvailability();
                        searchDialog.dismiss();
                    }
                });

                searchChooseCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        searchDialog.dismiss();
                    }
                });



                chooseDateDialog = searchDialog;
                break;
            }

            default: {
                // Ids other than the search dialog go to the superclass.
                chooseDateDialog = super.onCreateDialog(id);
            }
        }
        return chooseDateDialog;

    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
        // Only the add button's request with RESULT_OK reloads; cancelling the add screen leaves
        // the list unchanged.
        if (requestCode == ADD_NEW_INTENT && resultCode == Activity.RESULT_OK){
            getNonAvailability();
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.timeoff_cmenu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both delete items take the entry from the context menu's adapter position rather than
        // from currentNonAvailability, and they differ only in the recurring flag passed to
        // deleteTimeOff.
        switch (item.getItemId()) {
            case R.id.timeoff_delete: {
                AdapterView.AdapterContextMenuInfo info =
                        (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // listView is null until the first query result has been handled, so a delete
                // chosen before then does nothing.
                if(listView != null) {
                    ParcelableNonAvailability availability =
                            (ParcelableNonAvailability)listView.getAdapter().getItem(info.position);
                    deleteTimeOff(availability, false);
                }
                break;
            }
            case R.id.timeoff_delete_all: {
                AdapterView.AdapterContextMenuInfo info =
                        (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                if(listView != null) {
                    ParcelableNonAvailability availability =
                            (ParcelableNonAvailability)listView.getAdapter().getItem(info.position);
                    deleteTimeOff(availability, true);
                }
                break;
            }

            default:
                break;
        }
        // Returns true for every item, unmatched ones included, which marks the selection as
        // handled.
        return true;
    }

    /**
     * Handles both the list items and the Cancel button of the menu dialog. Item indexes follow
     * the order in which showMenuDialog adds them: 0 deletes this entry, 1 opens
     * FlutterCalendarActivity at its start date, 2 deletes all repeating instances. Cancel reports
     * DialogInterface.BUTTON_POSITIVE, a negative value, so no branch runs and the dialog just
     * closes.
     */
    private class DeleteDialogButtonClickHandler implements DialogInterface.OnClickListener {
        public DeleteDialogButtonClickHandler() {}

        public void onClick( DialogInterface dialog, int clicked){
            if(clicked == 0) {
                deleteTimeOff(currentNonAvailability, false);
            } else if(clicked == 1) {
                Intent serviceActivity = new Intent(NonAvailabilityListActivity.this, FlutterCalendarActivity.class);
                serviceActivity.putExtra("date", currentNonAvailability.getFromDate());
                startActivity(serviceActivity);
            } else if(clicked == 2) {
                deleteTimeOff(currentNonAvailability, true);
            }
        }
    }

    protected void showMenuDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");

        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

        // The AdapterItem ids 1 to 3 are not read by the handler, which goes by position, so
        // reordering these adds changes what each index does.
        arrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.general_delete)));
        arrayAdapter.add(new AdapterItem(2L, getResources().getString(R.string.view_in_schedule)));
        arrayAdapter.add(new AdapterItem(3L, getResources().getString(R.string.delete_all_repeating)));

        dialogBuilder.setAdapter(arrayAdapter,new DeleteDialogButtonClickHandler()).setPositiveButton(getResources().getString(R.string.general_cancel),
                new DeleteDialogButtonClickHandler()).create();

        dialogBuilder.show();
    }
}
