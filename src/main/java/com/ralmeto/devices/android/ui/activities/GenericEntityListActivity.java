/*
 * Shows a searchable list of generic entities for one entity option named in the launching Intent,
 * and lets the user open, pick or add entries. createUI reads the extras, wires the quick search,
 * scan and advanced search controls, and sends a first query with an empty name. Every query goes
 * through getGenericEntityList, which sends an asynchronous QUERY_GET_GENERIC_ENTITY_LIST request
 * whose result updateFields handles by storing the rows, calling updateList and rebuilding the
 * action menu. updateList shows the list and hides the search panel, and updateSearchLayout does
 * the reverse. The field search keeps the latest criteria, which the date picker, the search panel
 * and the refresh after a returning activity all read or change.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GenericEntityListActivity extends BaseActivity {
    /**
     * Looked up in the application from the "genericEntityOptionId" extra; it stays null when that
     * extra is missing, not positive or unknown, and the add button, the action menu items and the
     * option id on searches are set only when it is non-null.
     */
    private ParcelableGenericEntityOption genericEntityOption;
    private ParcelableWorkOrder workOrder;
    /**
     * Criteria of the latest query. It is replaced on every search, read back by
     * updateSearchLayout to preselect the date and row count, given the picked date by the date
     * listener, and sent again unchanged when a non-scan activity result arrives.
     */
    protected ParcelableGenericEntitySearch search = null;
    private ListView listView = null;
    private EditText assignedDateText = null;
    /**
     * Rows from the latest QUERY_GET_GENERIC_ENTITY_LIST result; updateList does nothing while
     * this is null.
     */
    List<ParcelableGenericEntity> genericEntityList = null;
    private long currentDate = System.currentTimeMillis();
    private static final long DAY_IN_MILLIS = (1000L * 60L * 60L * 24L);
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Passed to showDialog by the date field and matched in onCreateDialog to build the date
     * picker.
     */
    static final int DATE_DIALOG_ID = 3;
    private static final int SEARCH_GENERIC_ENTITY_DIALOG_ID = 2;
    private Dialog genericEntitySearchDialog = null;
    private LinearLayout searchLayout = null;
    /**
     * Adapter built by the latest updateList call; the item click listener reads the tapped row
     * through it by position.
     */
    private ListAdapter adapter = null;
    private String genericEntityTitle = null;
    private long genericEntityOptionId = 0;
    /**
     * Set from the extras; when true a tapped entity is handed back to the caller with setResult
     * instead of being opened, unless the option's click action type is 2.
     */
    private boolean genericEntityFieldFlag = false;
    /**
     * Read from "genericEntityOptionListType"; the value 1 makes each list query carry the work
     * order's customer id.
     */
    private int listType = 0;
    /**
     * Request code for the entity view screen; any result that is not a scan re-runs the current
     * search in onActivityResult.
     */
    private static final int GENERIC_ENTITY_LIST_DETAILS = 1942;
    private ImageView scanButton;
    /**
     * Request code handed to scan and checked in onActivityResult to tell a scan result from other
     * results.
     */
    private static final int QR_CODE_REQUESTCODE = 1943;
    private EditText scanText;
    private ImageView searchImage;
    private ImageView advancedSearchImage;
    private Button addButton;
    private LinearLayout addButtonLayout;
    /**
     * Filled by the QUERY_GET_RECIPIENTS result; the search menu item asks for it first while it
     * is null.
     */
    private List<ParcelableRecipient> recipientList;
    protected DrawableManager drawableManager = new DrawableManager();

    @Override
    public void createUI() {
        layoutId = R.layout.generic_entity_list;
        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        Bundle extras = getIntent().getExtras();
        // An id of zero or less, or one the application cannot resolve, leaves genericEntityOption
        // null and the title as it was.
        if (extras.containsKey("genericEntityOptionId")) {
            genericEntityOptionId = extras.getLong("genericEntityOptionId");
            if (genericEntityOptionId > 0) {
                genericEntityOption = application.getGenericEntityOption(genericEntityOptionId);
                if (genericEntityOption != null) {
                    title = genericEntityOption.getTextPlural();
                }
            }
        }
        if (extras.containsKey("genericEntityFieldFlag")) {
            genericEntityFieldFlag = extras.getBoolean("genericEntityFieldFlag");
        }
        if (extras.containsKey("genericEntityOptionListType")) {
            listType = extras.getInt("genericEntityOptionListType");
        }
        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(layoutId);
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        search = new ParcelableGenericEntitySearch();
        search.setRowCount(10);
        search.setDefaultSearch(true);
        if (genericEntityOption != null) {
            search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
        }
        searchLayout = (LinearLayout) findViewById(R.id.generic_entity_search_layout);
        listView = (ListView) findViewById(R.id.generic_entity_list);
        scanButton = (ImageView) findViewById(R.id.scan_icon);
        scanText = (EditText) findViewById(R.id.search_string);
        searchImage = (ImageView) findViewById(R.id.search_icon);
        advancedSearchImage = (ImageView) findViewById(R.id.advanced_search_icon);
        addButton = (Button) findViewById(R.id.add_new_button);
        addButtonLayout = (LinearLayout) findViewById(R.id.add_button_layout);
        // The add button gets a click handler only when the user has ADD_GENERIC_ENTITY access for
        // this option; otherwise no listener is set here and taps do nothing.
        if (genericEntityOption != null && application.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY, genericEntityOption.getGenericEntityOptionId())) {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent addGenericEntityIntent = new Intent(GenericEntityListActivity.this, AddGenericEntityActivity.class);
                    addGenericEntityIntent.putExtra("genericEntityOption", genericEntityOption);
                    startActivity(addGenericEntityIntent);
                }
            });
        }
        // The work order is read before the first query at the end of this method, because
        // listType 1 queries take their customer id from it.
        workOrder = getWorkOrderFromExtras(extras);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quick search starts from a fresh search holding only the typed name, so
                // date, status and row count from an earlier advanced search are dropped.
                search = new ParcelableGenericEntitySearch();
                search.setName(scanText.getText().toString());
                if (genericEntityOption != null) {
                    search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
                }
                getGenericEntityList(search);
            }
        });
        advancedSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSearchLayout();
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan(QR_CODE_REQUESTCODE);
            }
        });
        // Initial load: an empty name limited to this option only, the same criteria the refresh
        // menu item sends.
        search = new ParcelableGenericEntitySearch();
        search.setName("");
        if (genericEntityOption != null) {
            search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
        }
        getGenericEntityList(search);
        useNaturalOrientation = true;
    }

    /**
     * Builds the same request as getGenericEntityList but first marks the passed search for the
     * cache; the object is changed in place, including the customer id for listType 1.
     */
    private void getCachedGenericEntityList(ParcelableGenericEntitySearch search) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST);
        search.setCache(true);
        // list type 1: restrict to the work order's customer
        if (listType == 1) {
            if (workOrder != null && workOrder.getCustomer() != null) {
                search.setCustomerId(workOrder.getCustomer().getCustomerId());
            }
        }
        baseQueryRequestDTO.addAttribute("search", search);
        asyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Sends the criteria as the "search" attribute of a list request on a new BaseAsyncTask. With
     * listType 1 the passed object itself gets the customer id; if the work order or its customer
     * is missing the query goes out without that filter.
     */
    private void getGenericEntityList(ParcelableGenericEntitySearch requestParameter) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST);
        // list type 1: restrict to the work order's customer
        if (listType == 1) {
            if (workOrder != null && workOrder.getCustomer() != null) {
                requestParameter.setCustomerId(workOrder.getCustomer().getCustomerId());
            }
        }
        baseQueryRequestDTO.addAttribute("search", requestParameter);
        asyncTask.execute(baseQueryRequestDTO);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY_LIST) {
            this.queryResult = queryResult;
            ListQueryResultsDTO list = (ListQueryResultsDTO) queryResult;
            genericEntityList = list.getList();
            updateList();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_GENERIC_ENTITY) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                updateList();
            } else {
                // A failed edit only shows a toast; the list on screen stays as it was.
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_generic_entity_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            ListQueryResultsDTO list = (ListQueryResultsDTO) queryResult;
            recipientList = list.getList();
            updateSearchLayout();
        } else {
            updateList();
        }
        int itemcount = 0;
        // A new array on each call, so items from an earlier menu never linger when access or the
        // option changes.
        actionMenuItems = new ActionMenuItem[10];
        if (genericEntityOption != null) {
            actionMenuItems[itemcount] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh resets to the default empty-name search and drops any advanced
                    // criteria.
                    search = new ParcelableGenericEntitySearch();
                    search.setName("");
                    if (genericEntityOption != null) {
                        search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
                    }
                    getGenericEntityList(search);
                }
            });

            itemcount++;
            if (application.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY, genericEntityOption.getGenericEntityOptionId())) {
                actionMenuItems[itemcount] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent addGenericEntityIntent = new Intent(GenericEntityListActivity.this, AddGenericEntityActivity.class);
                        addGenericEntityIntent.putExtra("genericEntityOption", genericEntityOption);
                        startActivity(addGenericEntityIntent);
                    }
                });
                itemcount++;
            }

            actionMenuItems[itemcount] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap the recipients are fetched, and their QUERY_GET_RECIPIENTS
                    // result opens the panel through updateFields; later taps open it directly.
                    if (recipientList != null) {
                        updateSearchLayout();
                    } else {
                        getUserList();
                    }
                }
            });
        }
        createActionMenu();
    }

    /**
     * Replaces the adapter with a new one over genericEntityList on each call. When no list has
     * arrived yet nothing changes, so the search panel stays visible if it was shown.
     */
    public void updateList() {
        if (genericEntityList != null && listView != null) {
            listView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
            adapter = new GenericEntityListAdapter(genericEntityList, this, genericEntityOption, drawableManager, application.getTokenId());
            listView.setAdapter((GenericEntityListAdapter) adapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParcelableGenericEntity parcelableGenericEntity = (ParcelableGenericEntity) adapter.getItem(position);
                    // action type 2 opens the entity's document list
                    if (genericEntityOption.getDeviceOnClickActionType() == 2) {
                        Intent intent = new Intent(GenericEntityListActivity.this, DocumentListActivity.class);
                        intent.putExtra("genericEntity", parcelableGenericEntity);
                        startActivity(intent);
                    } else if (genericEntityFieldFlag) {
                        Intent intent = new Intent();
                        // The id goes back as a String under "GENERIC_ENTITY_ID", together with
                        // the whole entity and its name, for the calling activity to read.
                        intent.putExtra("GENERIC_ENTITY_ID", "" + parcelableGenericEntity.getGenericEntityId());
                        intent.putExtra("genericEntity", parcelableGenericEntity);
                        intent.putExtra("GENERIC_ENTITY_NAME", parcelableGenericEntity.getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(GenericEntityListActivity.this, GenericEntityViewActivity.class);
                        if (parcelableGenericEntity != null) {
                            intent.putExtra("genericEntity", parcelableGenericEntity);
                            intent.putExtra("genericEntityOption", genericEntityOption);
                        }
                        // Started for a result so that returning from the view re-runs the current
                        // search in onActivityResult and shows any changes.
                        startActivityForResult(intent, GENERIC_ENTITY_LIST_DETAILS);

                    }
                }
            });
            registerForContextMenu(listView);
        }

    }

    private void getUserList() {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        asyncTask.execute(baseQueryRequestDTO);
    }

    @SuppressWarnings("unchecked")
    protected void updateSearchLayout() {
        listView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);

        final EditText cNameText = (EditText) findViewById(R.id.generic_entity_search_cname);
        final Spinner statusSpinner = (Spinner) findViewById(R.id.generic_entity_search_status);
        final Spinner rowCountSpinner = (Spinner) findViewById(R.id.search_row_count);
        assignedDateText = (EditText) findViewById(R.id.generic_entity_search_date);

        ArrayAdapter<AdapterItem> statusAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusAdapter.add(new AdapterItem(0, getResources().getString(R.string.wo_status_all)));
        statusAdapter.add(new AdapterItem(1, getResources().getString(R.string.wo_status_new)));
        statusAdapter.add(new AdapterItem(2, getResources().getString(R.string.wo_status_assigned)));
        statusAdapter.add(new AdapterItem(3, getResources().getString(R.string.wo_status_closed)));
        statusSpinner.setAdapter(statusAdapter);

        Date selectedDate = null;
        // The previous search date is parsed as MM/dd/yyyy to seed the picker; an empty or
        // unparsable date leaves the calendar on the current day.
        if (this.search != null && this.search.getDate() != null && this.search.getDate().length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            try {
                selectedDate = sdf.parse(this.search.getDate());
            } catch (ParseException e) {
            }
        }
        Calendar cal = Calendar.getInstance();
        if (selectedDate != null) {
            cal.setTimeInMillis(selectedDate.getTime());
        }
        new StringBuilder().append(SimpleDateUtil.formatShortDate(GenericEntityListActivity.this, cal.getTimeInMillis()));
        // Seed values for the date picker; dMonth is zero-based like Calendar.MONTH.
        dYear = cal.get(Calendar.YEAR);
        dMonth = cal.get(Calendar.MONTH);
        dDay = cal.get(Calendar.DAY_OF_MONTH);
        @SuppressWarnings("unused")
        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        assignedDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is cleared before the picker opens, so cancelling the picker leaves it
                // empty and the search button then adds no date.
                assignedDateText.setText("");
                showDialog(DATE_DIALOG_ID);
            }
        });
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
        adapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
        adapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        // The -1 entry carries the "all" label and is sent as the row count as it stands.
        adapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
        rowCountSpinner.setAdapter(adapter);
        if (this.search != null) {
            // Maps the stored row count to a spinner position: 10 to 0, 20 to 1, 50 to 2, and
            // anything else, -1 included, to 3. With no stored search the spinner stays on 10.
            if (this.search.getRowCount() == 10) {
                rowCountSpinner.setSelection(0);
            } else if (this.search.getRowCount() == 20) {
                rowCountSpinner.setSelection(1);
            } else if (this.search.getRowCount() == 50) {
                rowCountSpinner.setSelection(2);
            } else {
                rowCountSpinner.setSelection(3);
            }
        }

        Button cancel = (Button) findViewById(R.id.search_cancel);
        // This local Button shadows the search field, which is why the listener below reaches the
        // field through GenericEntityListActivity.this.
        Button search = (Button) findViewById(R.id.search_search);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericEntityListActivity.this.search = new ParcelableGenericEntitySearch();
                GenericEntityListActivity.this.search.setName(cNameText.getText().toString());
                StringBuilder dateBuffer = new StringBuilder();
                String dateStr = assignedDateText.getText().toString();
                if (dateStr != null && dateStr.length() > 0) {
                    // The date is built from the picker fields, not from the box text, adding one
                    // to the zero-based month, so dMonth 0 is written as month 1; this happens
                    // only when the box is not empty.
                    dateBuffer.append(dMonth + 1).append("/").append(dDay).append("/").append(dYear);
                    GenericEntityListActivity.this.search.setDate(dateBuffer.toString());
                }
                AdapterItem selectedItem = (AdapterItem) statusSpinner.getSelectedItem();
                // Only a status id above zero is sent; "all" leaves the custom status unset.
                if (selectedItem != null && selectedItem.getId() > 0) {
                    GenericEntityListActivity.this.search.setCustomStatus("" + selectedItem.getId());
                }
                AdapterItem selectedRowCount = (AdapterItem) rowCountSpinner.getSelectedItem();
                if (selectedRowCount != null) {
                    GenericEntityListActivity.this.search.setRowCount((int) selectedRowCount.getId());
                }
                // Marks these criteria as user-chosen, unlike the default load and refresh.
                GenericEntityListActivity.this.search.setDefaultSearch(false);
                if (genericEntityOption != null) {
                    GenericEntityListActivity.this.search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
                }
                getGenericEntityList(GenericEntityListActivity.this.search);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to the list without a new query; with no list loaded yet
                // updateList does nothing and the panel stays.
                updateList();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }

    /**
     * Zero until updateSearchLayout or the date listener sets them; shared by the picker, its
     * listener and the search button.
     */
    int dYear, dMonth, dDay;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the pick in the d fields, writes the short-formatted date onto the current search
        // and into the box; the search button later rebuilds its date from the d fields.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            Calendar cal = Calendar.getInstance();
            cal.set(dYear, dMonth, dDay);
            String dateStr = SimpleDateUtil.formatShortDate(GenericEntityListActivity.this, cal.getTimeInMillis());
            if (search != null) {
                search.setDate(dateStr);
            }
            assignedDateText.setText(SimpleDateUtil.formatShortDate(GenericEntityListActivity.this, cal.getTimeInMillis()));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == QR_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                if (contents != null && contents.length() > 0) {
                    scanText.setText(contents);
                    search = new ParcelableGenericEntitySearch();
                    search.setName(contents);
                    if (genericEntityOption != null) {
                        search.setGenericEntityOptionId(genericEntityOption.getGenericEntityOptionId());
                    }
                    getGenericEntityList(search);
                }
            }
        } else {
            getGenericEntityList(search);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listView != null && listView.getVisibility() == View.GONE) {
                updateList();
            } else {
                super.onKeyUp(keyCode, event);
            }
        } else {
            super.onKeyUp(keyCode, event);
        }
        return true;
    }
}
