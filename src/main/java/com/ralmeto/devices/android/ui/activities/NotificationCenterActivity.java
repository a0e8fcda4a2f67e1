/*
 * Shows a menu of three entries (reminders, alarms and messages), each labelled with a count and
 * each opening its list screen. createUI starts a background query for notification info and at
 * once draws the menu from the counts the application object already holds. When the query result
 * arrives, updateFields(result) ignores the result itself and redraws from the application object
 * again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmeto.device.common.dto.NotificationInfoDTO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class NotificationCenterActivity extends BaseActivity {


	@Override
	public void createUI() {
		title = getResources().getString(R.string.notification_center_title);
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);
		// The query runs in the background, so the draw on the next line uses the counts stored
		// before it; the new counts appear when the task calls updateFields with its result.
		getNotificationInfo();
		updateFields(queryResult);
	}

	public void getNotificationInfo() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NOTIFICATION_INFO);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// can just update the fields from here
		updateFields();
	}

	public void updateFields() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.entity_menu_list);
		// Old entries are removed first, so each redraw replaces the three entries instead of
		// adding another set.
		layout.removeAllViews();
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
		NotificationInfoDTO info = app.getNotificaitonInfo();
		// Each count stays an empty string when the info is null or the count is zero or less.
		// Counts below 10 get a leading zero and larger ones are used as they are, so 7 becomes
		// "07" and 12 stays "12".
		String reminderCount = "";
		String alarmCount = "";
		String messageCount = "";
		int count;
		if(info != null) {
			count = info.getAlarmCount();
			if(count > 0) {
				if(count < 10) {
					alarmCount = "0" + count;
				}else {
					alarmCount = "" + count;
				}
			}
			count = info.getReminderCount();
			if(count > 0) {
				if(count < 10) {
					reminderCount = "0" + count;
				}else {
					reminderCount = "" + count;
				}
			}
			count = info.getMessageCount();
			if(count > 0) {
				if(count < 10) {
					messageCount = "0" + count;
				}else {
					messageCount = "" + count;
				}
			}
		}



				//reminders
        EntityMenuItemListViewUtil.createEntityMenuItem(
           getResources().getString(R.string.icon_text_reminders),
           layout,
           this,
           new View.OnClickListener() {
              @Override
				  public void onClick(View v) {
                   // Each entry starts its list screen with no extras.
                   Intent intent = new Intent(NotificationCenterActivity.this, ReminderListActivity.class);
                   startActivity(intent);
              }
          },
        		  reminderCount);
        
        
				//Alarm
        EntityMenuItemListViewUtil.createEntityMenuItem(
           getResources().getString(R.string.icon_text_alarms),
           layout,
           this,
           new View.OnClickListener() {
              @Override
				  public void onClick(View v) {
                   Intent intent = new Intent(NotificationCenterActivity.this, AlarmListActivity.class);
                   startActivity(intent);
              }
          },
        	  alarmCount);

        
        //messages
        EntityMenuItemListViewUtil.createEntityMenuItem(
           getResources().getString(R.string.icon_text_messages),
           layout,
           this,
           new View.OnClickListener() {
              @Override
				  public void onClick(View v) {
                   Intent intent = new Intent(NotificationCenterActivity.this, MessageListActivity.class);
                   startActivity(intent);
              }
          },
        	  messageCount);
     }
}
