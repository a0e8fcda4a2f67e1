/*
 * Shows the user's action items in a list, lets them filter it by a date range, and completes
 * items by opening a form, starting a scan or confirming in a dialog. Every server call goes
 * through BaseAsyncTask with a BaseQueryRequestDTO, and updateFields handles the three kinds of
 * response this screen sends: the item list, a single updated item, and the work-order forms.
 * currentActionItem is set when a row is tapped and is then read by the update dialog, the form
 * launch and the scan result, so it is saved and restored with the instance state. The from and to
 * date parts are shared by the search panel, the date pickers and the Search button. Completing an
 * item ends in updateActionItem, whose returned item is merged back into actionItemList before the
 * list is redrawn.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActionItemListActivity extends BaseActivity
{
    /**
     * Request code for the form editor; onActivityResult uses it to tell a returning form apart
     * from a scan.
     */
    private static final int LAUNCH_ACTION_ITEM_REQUEST = 1956;
    /**
     * Request code passed to scan(); a result carrying it is read as the scanned value for
     * currentActionItem.
     */
    static final int SCAN_ACTION_ITEM_TYPE_SCAN_TASK = 1957;

    /**
     * Ids for Android's managed dialogs, dispatched in onCreateDialog.
     */
    static final int FROM_DATE_DIALOG_ID = 3;
    static final int TO_DATE_DIALOG_ID = 4;
    static final int UPDATE_ACTION_ITEM_DIALOG_ID = 5;

    /**
     * Last list returned by the search query; null until the first response, and updateList does
     * nothing while it is null.
     */
    private List<ParcelableActionItem> actionItemList = null;
    private ListView listView = null;
    /**
     * Criteria sent with every search, with dates held as epoch milliseconds in string form. It is
     * reset in createUI and rebuilt by the Search button.
     */
    private ParcelableActionItemSearch actionItemSearch = new ParcelableActionItemSearch();

    private EditText fromDateText = null;
    private EditText toDateText = null;
    private LinearLayout searchLayout = null;

    /**
     * Year, zero-based month and day of the from date, filled by updateSearchLayout and the from
     * picker and read when the picker opens and when Search is pressed.
     */
    int dDay;
    int dYear;
    int dMonth;
    
    /**
     * The same three parts for the to date, kept by the to picker.
     */
    int tDay;
    int tYear;
    int tMonth;
    
    /**
     * Item the user last tapped; the dialog, the form launch and the scan result all act on it.
     */
    private ParcelableActionItem currentActionItem;

    /**
     * Forms fetched by getActionItemForms and handed to the application object before the form
     * editor starts; stays null if no fetch has succeeded.
     */
    protected List<ParcelableMobiForm> workOrderForms = null;

    @Override
    public void createUI()
    {
        layoutId = R.layout.action_item_list; 
        title = getResources().getString(R.string.global_action_items_title); 
        // The content view must be set before the findViewById calls below.
        this.setContentView(layoutId);  
        // The first search is sent with a fresh, empty criteria object.
        actionItemSearch = new ParcelableActionItemSearch();
        listView = (ListView)this.findViewById(R.id.action_item_list);
        searchLayout = (LinearLayout)this.findViewById(R.id.action_item_search_layout);
        // The forms query goes first with the cache allowed, then the list search; both run
        // asynchronously, so either response may reach updateFields first.
        getActionItemForms(true);
        searchActionItemList();
    }

    public void searchActionItemList()
    {
        // Sends the current criteria under the key searchForm; the list comes back to updateFields
        // as a QUERY_SEARCH_ACTION_ITEM_LIST response.
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ACTION_ITEM_LIST);
        query.addAttribute("searchForm", actionItemSearch);
        task.execute(query);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO response)
    {
        // Each branch matches one query type this activity sends; the action menu is rebuilt after
        // any response.
        if(response.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ACTION_ITEM_LIST)
        {
            this.queryResult = response;
            // The new list replaces the previous one outright, so rows from an earlier search are
            // dropped.
            actionItemList = ((ListQueryResultsDTO<ParcelableActionItem>)response).getList();            
            updateList();
        }
        else if(response.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM)
        {
            this.queryResult = response;
            ParcelableActionItem updatedActionItem = ((ObjectQueryResultsDTO<ParcelableActionItem>)response).getObj();
            // If no list has loaded yet, the updated item is not stored anywhere and nothing is
            // redrawn.
            if(actionItemList != null)
            {
                for(ParcelableActionItem item : actionItemList)
                {
                    // An entry matches only when both the action item id and the type action item
                    // id agree; the break stops at the first match.
                    if(item.getActionItemId() == updatedActionItem.getActionItemId() && item.getTypeActionItemId() == updatedActionItem.getTypeActionItemId())
                    {
                        updatedActionItem.convertToDTO();
                        // Copying into the existing entry keeps the same list object; updateList
                        // then builds a new adapter over it so the row shows the new status.
                        item.copyFrom(updatedActionItem);
                        break;
                    }
                }
                
                updateList();
            }
        }
        else if((response.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) || (response.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS))
        {
            // On failure workOrderForms keeps its previous value, which is null if no fetch has
            // succeeded.
            if(response.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                workOrderForms = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO<ParcelableMobiForm>)response).getList();
            }
            else
            {
                this.showToast(0, getResources().getString(R.string.get_workorder_forms_failed));
            }
        }

        this.createActionMenu();
    }
    
    public void updateList()
    {
        // Switches from the search panel back to the list; both the list and the list view must
        // exist.
        if(actionItemList != null && listView != null)
        {
            listView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            // A new adapter is built on every call, so a fresh list or an entry changed in place
            // is drawn from scratch.
            final ListAdapter adapter = new ActionItemListAdapter(actionItemList, this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) 
                {
                    // The item comes from the adapter, which wraps the same actionItemList.
                    ParcelableActionItem item = (ParcelableActionItem)adapter.getItem(position);
                    currentActionItem = item;                    
                    if (item != null) 
                    {
                        // status 1 is open; a single-launch item that is no longer open or already has results only shows the dialog
                        if(!item.isLaunchMultipleTimesFlag() && (item.getActionItemStatusId() != 1 || (item.getActionResultList() != null && !item.getActionResultList().isEmpty())))
                        {
                            // Example: a single-launch item with status 3 opens this dialog even
                            // if it is a form; the same item with status 1 and no results falls
                            // through to the type checks below.
                            showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
                        }
                        else if(currentActionItem.getActionItemTypeId() == 4) // form
                        {
                            // A form item without a positive entity id does nothing when tapped.
                            if(currentActionItem.getEntityId() > 0)
                            {
                                Intent launch =  new Intent(ActionItemListActivity.this, FormEditActivity.class);                                    
                                launch.putExtra("formId", currentActionItem.getEntityId());
                                launch.putExtra("actionItem", currentActionItem);
                                if(currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty())
                                {
                                    // Only the first stored result is passed on to the form
                                    // editor.
                                    launch.putExtra("actionItemResult", currentActionItem.getActionResultList().get(0));
                                }
                                ((RalmeToAndroidApplication)getApplication()).setFormList(workOrderForms);
                                // The cached update dialog is dropped before leaving this screen.
                                removeEditDeliveryItemDialog();    
                                ActionItemListActivity.this.startActivityForResult(launch, LAUNCH_ACTION_ITEM_REQUEST);
                            }
                        }
                        else if(currentActionItem.getActionItemTypeId() == 6) // scan
                        {
                            removeEditDeliveryItemDialog();
                            // The scanned value comes back in onActivityResult under
                            // SCAN_ACTION_ITEM_TYPE_SCAN_TASK and is applied to currentActionItem.
                            scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
                        }
                        else
                        {
                            // Any other type, type 3 included, goes to the update dialog, whose
                            // Completed button handles it.
                            showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
                        }
                    } 
                }
            });
            registerForContextMenu(listView);
        }
    }    
    
    @Override
    public void createActionMenu()
    {
        // Fills the first two of three slots with the refresh and search entries, then lets the
        // base class finish the menu.
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",R.drawable.refresh),
                                                PrivateLabelConstantsBO.REFRESH.getName(),
                                                R.string.icon_text_refresh,
                                                new View.OnClickListener(){
            public void onClick(View v)
            {   
                // Refresh re-runs the search with the current criteria, including any dates
                // already picked.
                searchActionItemList();       
            }
        });

        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search",R.drawable.search),
                                                PrivateLabelConstantsBO.SEARCH.getName(),
                                                R.string.icon_text_search,
                                                   new View.OnClickListener(){
            public void onClick(View v)
            {   
               // Search swaps the list for the date search panel.
               updateSearchLayout();        
            }
        });

        super.createActionMenu();
    }
    
    protected void updateSearchLayout()
    {
        // Shows the search panel, pre-filled from the current criteria: each stored date that
        // gives a positive millisecond value is shown, otherwise today's date is used. The day
        // parts are copied into the d and t fields for the pickers and the Search button.
        listView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        Spinner countSpinner = (Spinner)this.findViewById(R.id.search_row_count);
        fromDateText = (EditText)this.findViewById(R.id.action_item_search_fromDate);
        toDateText = (EditText)this.findViewById(R.id.action_item_search_toDate);
        
        Calendar calendar = Calendar.getInstance();
        if(actionItemSearch != null && actionItemSearch.getFromDate() != null && actionItemSearch.getFromDate().length() > 0)
        {
            // A date string that yields 0 or less leaves the calendar at the current time.
            long time = StringUtil.getLongValue(actionItemSearch.getFromDate(), 0);
            if(time > 0)
            {
                calendar.setTimeInMillis(time);
            }
        }

        final String fromDate = SimpleDateUtil.formatShortDate (this, calendar.getTimeInMillis());
        dYear = calendar.get(Calendar.YEAR);
        dMonth = calendar.get(Calendar.MONTH);
        dDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromDateText.setText(""+fromDate);
        fromDateText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                showDialog(FROM_DATE_DIALOG_ID);
            }
        });
        
        // The to date follows the same rules with its own calendar and fields.
        Calendar toCalendar = Calendar.getInstance();
        if(actionItemSearch != null && actionItemSearch.getToDate() != null && actionItemSearch.getToDate().length() > 0)
        {
            long time = StringUtil.getLongValue(actionItemSearch.getToDate(), 0);
            if(time > 0)
            {
                toCalendar.setTimeInMillis(time);
            }
        }

        final String toDate = SimpleDateUtil.formatShortDate (this, toCalendar.getTimeInMillis());
        tYear = toCalendar.get(Calendar.YEAR);
        tMonth = toCalendar.get(Calendar.MONTH);
        tDay = toCalendar.get(Calendar.DAY_OF_MONTH);
        toDateText.setText(""+toDate);
        toDateText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                showDialog(TO_DATE_DIALOG_ID);
            }
        });
        
        Button cancel = (Button)this.findViewById(R.id.search_cancel);
        Button activitySearch = (Button)this.findViewById(R.id.search_search);
        activitySearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // A new criteria object replaces the old one, so values the pickers wrote earlier
                // are rebuilt here from the stored day parts.
                actionItemSearch = new ParcelableActionItemSearch();         
                String date = fromDateText.getText().toString();
                if(date != null && date.length() > 0)
                {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set changes only the date and keeps the current time of day, so the
                    // stored millis point to that day at the moment Search is pressed; the month
                    // is zero-based as Calendar expects.
                    calendar.set(dYear, dMonth, dDay);
                    actionItemSearch.setFromDate(""+calendar.getTimeInMillis());
                }
                String tDate = toDateText.getText().toString();
                if(tDate != null && tDate.length() > 0)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(tYear, tMonth, tDay);
                    actionItemSearch.setToDate(""+calendar.getTimeInMillis());
                }


                // The new list replaces the old one and updateList hides this panel again.
                searchActionItemList();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // Cancel redraws the last list and hides the panel without touching the criteria;
                // if no list has loaded yet, the panel stays open.
                updateList();
            }
        });        
    }

    public void getActionItemForms(boolean getFromCache)
    {
        // Asks for work-order forms with formHolderType 1 and the given cache flag.
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        query.addAttribute("formHolderType", 1);
        query.addAttribute("getFromCache", getFromCache);
        BaseAsyncTask task = new BaseAsyncTask(this);
        // Error processing on the task is turned off; updateFields reports a failed fetch with its
        // own toast.
        task.setProcessError(false);
        task.execute(query);        
    }

    /**
     * Sends the item and its result together; the returned item reaches updateFields and is merged
     * into the list.
     */
    public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult result)
    {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
        query.addAttribute("actionItem", actionItem);
        query.addAttribute("actionItemResult", result);
        task.execute(query);
    }

    /**
     * Maps a status id to display text: 3 is completed, 1 open, 2 started; any other id, for
     * example 5, also shows as open.
     */
    public String getActionItemStatusString(int actionItemStatusId)
    {
        String string = null;
        if(actionItemStatusId == 3)
        {
            string = getResources().getString(R.string.action_item_status_completed);
        }  
        else if(actionItemStatusId == 1)
        {
            string = getResources().getString(R.string.action_item_status_open);
        }
        else if(actionItemStatusId == 2)
        {
            string = getResources().getString(R.string.action_item_status_started);
        }
        else
        {
            string = getResources().getString(R.string.action_item_status_open);
        }
             
        return string;
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        case FROM_DATE_DIALOG_ID:
            // The pickers open at the day parts set by updateSearchLayout or by the last pick.
            dialog = new DatePickerDialog(this,
                        dateSetListener, dYear, dMonth, dDay);
            break;
        case TO_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                        toDateSetListener, tYear, tMonth, tDay);
            break;
        case UPDATE_ACTION_ITEM_DIALOG_ID:
            // The dialog shows currentActionItem, so that must be set before showDialog; it is
            // removed after each use so this code runs again for the next item.
            dialog = new Dialog(this, R.style.addProductDlgTheme);
            dialog.setContentView(R.layout.action_item_edit_dialog);
            Display display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
            int width = display.getWidth();
            int height = display.getHeight();
            // Sized to six sevenths of the screen width and two thirds of its height with integer
            // division; for example 700 by 1200 pixels gives 600 by 800.
            dialog.getWindow().setLayout((width * 6) / 7, (height * 4) / 6);
            final TextView descView = (TextView)dialog.findViewById(R.id.action_item_desc);
            final TextView dateView = (TextView)dialog.findViewById(R.id.action_item_date);
            final TextView expDateView = (TextView)dialog.findViewById(R.id.action_item_exp_date);
            final TextView completedDateView = (TextView)dialog.findViewById(R.id.action_item_completed_date);
            Button cancel = (Button)dialog.findViewById(R.id.action_item_cancel);
            Button completed = (Button)dialog.findViewById(R.id.action_item_completed);
            descView.setText(currentActionItem.getDesc());
            // An item date of 0 or less leaves the date view with its layout text.
            if(currentActionItem.getActionItemDate() > 0)
            {
                dateView.setText(SimpleDateUtil.formatShortDate(this, currentActionItem.getActionItemDate()));
            }
            expDateView.setVisibility(View.GONE);

            completed.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    // Completed repeats the tap logic for forms and scans; for type 3 it completes
                    // the item directly.
                    if(currentActionItem.getActionItemTypeId() == 4) // form
                    {
                        if(currentActionItem.getEntityId() > 0)
                        {
                            Intent launch = new Intent(ActionItemListActivity.this, FormEditActivity.class);                                   
                            launch.putExtra("formId", currentActionItem.getEntityId());
                            launch.putExtra("actionItem", currentActionItem);
                            if(currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty())
                            {
                                launch.putExtra("actionItemResult", currentActionItem.getActionResultList().get(0));
                            }
                            ((RalmeToAndroidApplication)getApplication()).setFormList(workOrderForms);
                            removeEditDeliveryItemDialog();
                            ActionItemListActivity.this.startActivityForResult(launch, LAUNCH_ACTION_ITEM_REQUEST);
                        }
                    }
                    else if(currentActionItem.getActionItemTypeId() == 3)
                    {
                        ParcelableActionItemResult actionResult = null;
                        // Single-launch items reuse and overwrite their first stored result;
                        // multi-launch items always get a new one, so each completion sends a
                        // fresh result.
                        if(!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty())
                        {
                            actionResult = currentActionItem.getActionResultList().get(0);
                        }   
                        if(actionResult == null)
                        {
                            // A new result is stamped with the current time and the item's type
                            // ids.
                            actionResult = new ParcelableActionItemResult();
                            actionResult.setTimestamp(System.currentTimeMillis());
                            actionResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                            actionResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                        }

                        // mark as completed
                        currentActionItem.setActionItemStatusId(3);
                        // The status is changed on the shared item before the request, so the
                        // local copy is already completed while the update is pending.
                        removeEditDeliveryItemDialog();
                        updateActionItem(currentActionItem, actionResult);
                    }
                    else if(currentActionItem.getActionItemTypeId() == 6) // scan
                    {
                        removeEditDeliveryItemDialog();
                        scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    removeEditDeliveryItemDialog();
                }
            });            
            break;
        default:
            // Other ids are left to the base class.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    public void removeEditDeliveryItemDialog()
    {
        // removeDialog discards the cached managed dialog, so the next showDialog with this id
        // runs onCreateDialog again with the current item.
        this.removeDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(requestCode == LAUNCH_ACTION_ITEM_REQUEST)
        {
            //Result returned. Get the action result and save it                  
            if(resultCode == RESULT_OK)
            {
                // Only RESULT_OK with extras is saved; a cancelled form changes nothing, and the
                // returned item and result are sent as they are.
                if(intent.getExtras() != null)
                {
                    ParcelableActionItem actionItem = (ParcelableActionItem)intent.getExtras().getParcelable("actionItem");
                    ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult)intent.getExtras().getParcelable("actionItemResult");
                    updateActionItem(actionItem, actionItemResult);
                }                                   
            }
        }
        else if(requestCode == SCAN_ACTION_ITEM_TYPE_SCAN_TASK)
        {
            if(resultCode == RESULT_OK) 
            {
                // The scanner returns the value under SCAN_RESULT; a missing or blank value leaves
                // the item unchanged.
                String scanResult = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                if(scanResult != null && scanResult.trim().length() > 0)
                {
                    // currentActionItem here may come from onRestoreInstanceState if the activity
                    // was recreated while the scanner was open.
                    scanResult = scanResult.trim();
                    ParcelableActionItemResult actionItemResult = null;
                    // Same reuse rule as the dialog: a single-launch item overwrites its first
                    // result, for example replacing an earlier scanned value, while a multi-launch
                    // item gets a new result.
                    if(!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty())
                    {
                        actionItemResult = currentActionItem.getActionResultList().get(0);
                    }   
                    if(actionItemResult == null)
                    {
                        actionItemResult = new ParcelableActionItemResult();
                        actionItemResult.setTimestamp(System.currentTimeMillis());
                        actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                        actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                    }
                    actionItemResult.setActionItemResultString(scanResult);
                    // mark as completed
                    currentActionItem.setActionItemStatusId(3);
                    // Status 3 marks the item completed before the update is sent.
                    updateActionItem(currentActionItem, actionItemResult);
                }                 
            }
        }
    }

    /**
     * Stores the picked from date in the day parts, writes it into the current criteria as millis
     * and shows it in the field; no search runs until Search or Refresh is pressed.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth)
        {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(dYear, dMonth, dDay);
            if(actionItemSearch != null)
            {
                actionItemSearch.setFromDate(""+calendar.getTimeInMillis());
            }
            fromDateText.setText(SimpleDateUtil.formatShortDate (ActionItemListActivity.this, calendar.getTimeInMillis()));

        }
    };
    
    /**
     * Mirror of dateSetListener for the to date.
     */
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth)
        {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(tYear, tMonth, tDay);
            if(actionItemSearch != null)
            {
                actionItemSearch.setToDate(""+calendar.getTimeInMillis());
            }
            toDateText.setText(SimpleDateUtil.formatShortDate (ActionItemListActivity.this, calendar.getTimeInMillis()));

        }
    };
    
    @Override
    public void onSaveInstanceState(Bundle icicle)
    {
        super.onSaveInstanceState(icicle);
        // Keeps the tapped item across recreation, since the dialog and the scan or form results
        // act on it after the user returns.
        icicle.putParcelable("currentActionItem", currentActionItem);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle icicle)
    {
        super.onRestoreInstanceState(icicle);
        currentActionItem = icicle.getParcelable("currentActionItem");
    }

}
