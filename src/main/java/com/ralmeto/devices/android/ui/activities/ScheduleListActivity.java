/*
 * Shows one day's scheduled activities as a list, and lets the user open, refresh or change the
 * day. createUI takes the day from the "date" extra or the current time. For certain client ids it
 * hands straight over to FlutterCalendarActivity; otherwise it starts the list query through
 * getSchedule. The query runs in a BaseAsyncTask that is given this activity. updateFields(result)
 * then rebinds the views and footer, retitles the screen from dateTime and calls updateList to
 * fill or hide the list. dateTime is shared state: the search dialog overwrites it before querying
 * again, and the week and web calendar buttons pass it on.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmeto.device.common.dto.TimeTypeBO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.widget.CalendarView;

import java.util.Calendar;
import java.util.List;

public class ScheduleListActivity extends BaseActivity {
  private ParcelableActivity currentActivity;
  private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;
  private List<ParcelableActivity> activityList;
  private ListView listView;
  private TextView noActivityList;
  private boolean showList =  false;
  private ParcelableEntitySearchForm activitySearchForm;
  /**
   * Day being shown, in epoch milliseconds; every query, title and calendar hand-off reads this
   * one value.
   */
  private long dateTime;
  
  
  @Override
  public void createUI() {
    layoutId = R.layout.schedule_list;
    setContentView(layoutId);
    
    Bundle bundle = this.getIntent().getExtras();
    // The day can arrive as a long under "date"; without it the list opens on the current moment.
    if(bundle != null && bundle.containsKey("date")) {
      dateTime = bundle.getLong("date");
    } else {
      dateTime = System.currentTimeMillis();
    }
    
    // The same instant is given as both start and end, so the range formats as a single day with
    // weekday, abbreviated month and year.
    this.title = CalendarView.formatDateRange(this, dateTime, dateTime,
        android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY |
        android.text.format.DateUtils.FORMAT_SHOW_YEAR |
        android.text.format.DateUtils.FORMAT_SHOW_DATE |
        android.text.format.DateUtils.FORMAT_24HOUR |
        android.text.format.DateUtils.FORMAT_ABBREV_MONTH);

    useNaturalOrientation = true;
    
    activitySearchForm = new ParcelableEntitySearchForm();
    activitySearchForm.setTimeType(TimeTypeBO.TODAY.getId());
    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
    Log.e("MobiDebug", "clientId in scheduleList " + app.getClientId());
    // For these client ids the list is never queried: the Flutter calendar replaces this screen,
    // and finish ends this activity so Back does not return to it.
    if(app.getClientId() > 19000 || app.getClientId() == 17216) {
      Intent intent = new Intent(this,FlutterCalendarActivity.class);
      
      this.startActivity(intent);
      finish();
      
    }
    else {
      getSchedule();
    }
  }

  @Override
  public void updateFields(final BaseQueryResultsDTO result) {
    // Views and footer are looked up again on every result before the list is touched, because
    // updateList depends on listView and noActivityList having been assigned here.
    updateFields();

    if (result.getQueryType() != QueryTypeEnum.QUERY_NONE) {
      if (result.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {
        ListQueryResultsDTO queryResult = (ListQueryResultsDTO)result;
        
        if(this.titleView != null) {
          // The title is recomputed here because the search dialog may have moved dateTime after
          // createUI set the first title.
          long dateTime = this.dateTime;
          
          String theTitle = CalendarView.formatDateRange(this, dateTime, dateTime,
              android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY |
              android.text.format.DateUtils.FORMAT_SHOW_YEAR |
              android.text.format.DateUtils.FORMAT_SHOW_DATE |
              android.text.format.DateUtils.FORMAT_24HOUR |
              android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
          
          titleView.setText(theTitle);
        }
        // A null or empty list is accepted; updateList shows the empty-state text for it.
        activityList  = queryResult.getList();
        updateList();
      }
    }
  }
  
  private void updateList() {
    // Made visible first so that a list hidden by an earlier empty result reappears when this
    // result has rows.
    this.listView.setVisibility(View.VISIBLE);
    if (activityList != null && activityList.size() > 0) {
      noActivityList.setVisibility(View.GONE);
      ListAdapter listAdapter = new ScheduleListAdapter(activityList, this);  
      listView.setAdapter(listAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
          // The adapter is indexed by the clicked position, so the item taken here is the one in
          // that row.
          ParcelableActivity selectedItem = (ParcelableActivity) listAdapter.getItem(index);
          
          if(selectedItem != null) {
            // if this is for a WO, then pop it up
            if(selectedItem.getActivityTypeId() == 1 && selectedItem.getWorkOrderId() > 0) {
              ParcelableWorkOrder woToView = new ParcelableWorkOrder();
              woToView.setWorkOrderId(selectedItem.getWorkOrderId());
              Intent intent = new Intent(ScheduleListActivity.this, WorkOrderActivity.class);
              // The work order screen gets a work order holding only the id, with workOrderDirty
              // set to true.
              intent.putExtra("workOrderDirty",true);
              setWorkOrderIntent(intent,woToView);
              startActivity(intent);
            } else if(selectedItem.getActivityTypeId() == 2 && selectedItem.getTaskId() > 0) {
              // Type 2 with a positive task id opens the task view with a task holding only its
              // id; any other item, including type 1 or 2 without a positive id, opens its full
              // record in ActivityViewActivity.
              ParcelableTask taskToView = new ParcelableTask();
              taskToView.setTaskId(selectedItem.getTaskId());
              Intent intent = new Intent(ScheduleListActivity.this, TaskViewActivity.class);
              intent.putExtra("task", taskToView);
              startActivity(intent);
            } else {
              Intent queryResultIntent = new Intent(ScheduleListActivity.this, ActivityViewActivity.class);
              queryResultIntent.putExtra("activity", selectedItem);
              startActivity(queryResultIntent);
            }
          }
        }
      });
      registerForContextMenu(listView);
    } else {
      noActivityList.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    }
  }
  
  private void updateFields() {
    listView = (ListView) findViewById(R.id.schedule_list);
    noActivityList = (TextView) findViewById(R.id.no_schedule_list);
    
    // Ten slots are allocated, but only indices 0 to 6 are filled below.
    this.footerItems = new FooterItem[10];
    
    footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
      new View.OnClickListener() {
        public void onClick(View v) {
            // Refresh does nothing until a result has set activityList to a non-null list, even an
            // empty one.
            if(activityList != null) {
              getSchedule();
            }
          }
        });
    
    footerItems[1] = new FooterItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
        new View.OnClickListener() {
          public void onClick(View v) {
            showDialog(SEARCH_ACTIVITY_DIALOG_ID);
          }
        });
    
    footerItems[2] = new FooterItem(getDrawableId("calendar", R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_calendar,
        new View.OnClickListener() {
          public void onClick(View v) {
            RalmeToAndroidApplication app = (RalmeToAndroidApplication) ScheduleListActivity.this.getApplication();
            String theHttpProtocol = getHttpProtocol();
            // The web schedule URL puts the session token in its path and is opened by whatever
            // app handles ACTION_VIEW for it.
            String url = theHttpProtocol+serverIp+"/api/device/"+app.getTokenId()+"/v3/horizontalSchedule.html";  
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
          }
        });
    //DailyCalendar Icon
    footerItems[3] = new FooterItem(getDrawableId("calendar", R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_daily,
        new View.OnClickListener() {
          public void onClick(View v) {
            
          }
        });
    // CalendarWeekly icon
    footerItems[4] = new FooterItem(getDrawableId("calendar", R.drawable.nav_schedule_weekly_over), 
        PrivateLabelConstantsBO.NAV_SCHEDULE_WEEKLY.getName(), R.string.icon_text_calendar_weekly,
        new View.OnClickListener() {
          public void onClick(View v) {
            Intent intent = new Intent(ScheduleListActivity.this, CalendarWeekActivity.class);
            // The week view receives the day being shown, so it opens on the same date.
            intent.putExtra("date", dateTime);
            startActivity(intent);
          }
        });
      // CalendarWeb icon
      footerItems[5] = new FooterItem(getDrawableId("web", R.drawable.nav_schedule_weekly_over), 
        PrivateLabelConstantsBO.NAV_SCHEDULE_WEEKLY.getName(), R.string.icon_text_calendar_web,
        new View.OnClickListener() {
          public void onClick(View v) {
            Intent intent = new Intent(ScheduleListActivity.this, FlutterCalendarActivity.class);
            intent.putExtra("date", dateTime);
            startActivity(intent);
          }
        });   
    // Non-availability icon
      footerItems[6] = new FooterItem(getDrawableId("list", R.drawable.nav_timeoff_over), 
        PrivateLabelConstantsBO.NAV_TIMEOFF.getName(), R.string.icon_text_non_availability,
        new View.OnClickListener() {
          public void onClick(View v) {
            Intent intent = new Intent(ScheduleListActivity.this, NonAvailabilityListActivity.class);
            startActivity(intent);
          }
        });
    
    createActionMenuWithFooterItems();
    
  }
  
  /**
   * Sends the date as a decimal millisecond string, with asFlag set to false. The task is given
   * this activity, and updateFields(result) handles the QUERY_GET_ACTIVITY_LIST result.
   */
  public void getSchedule() {
    BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
    request.addAttribute("date", dateTime+"");
    request.addAttribute("asFlag", false);
    
    new BaseAsyncTask(this).execute(request);
  }
    
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch(id) {
    default:
      dialog = super.onCreateDialog(id);
      break;
    case SEARCH_ACTIVITY_DIALOG_ID:
      dialog = new Dialog(this, R.style.searchDlgTheme);
      dialog.setContentView(R.layout.activity_search_dialog);
    
      DisplayMetrics dm = new DisplayMetrics();
      this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
      WindowManager.LayoutParams lp = this.getWindow().getAttributes();
      int h = 0;
      int w = 0;
      lp.height = h;
      lp.width = w;

      final DatePicker datePicker =   (DatePicker) dialog.findViewById(R.id.activity_search_date);
      final Dialog dialog2 = dialog;
      Button cancelButton = (Button) dialog.findViewById(R.id.activity_search_cancel);
      Button searchButton = (Button) dialog.findViewById(R.id.activity_search_search);
      searchButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
          Calendar calendar = Calendar.getInstance();
          // DatePicker and Calendar both count months from zero, so the month passes through
          // unchanged; hour and minute are then zeroed to start the picked day.
          calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
          calendar.set(Calendar.HOUR_OF_DAY, 0);
          calendar.set(Calendar.MINUTE, 0);
          // The new day replaces dateTime before the query, so the title and later calendar
          // hand-offs follow it.
          dateTime = calendar.getTimeInMillis();
          
          getSchedule();
          dialog2.dismiss();
        }
      });
      
      cancelButton.setOnClickListener(new View.OnClickListener()  {
        public void onClick(View arg0) {
          dialog2.dismiss();
        }});
      break;
    }
    
    return dialog;
  }
}
