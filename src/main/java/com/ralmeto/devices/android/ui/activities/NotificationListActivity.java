/*
 * Lists alarm and message notifications and sends a tap to the screen for that item. createUI
 * starts a background query, and the task hands the result to updateFields. updateFields stores
 * and sorts the list, binds it to the ListView through NotificationListAdapter and rebuilds the
 * action menu. Tapping an alarm opens its linked work order or task when it has one, and the alarm
 * itself otherwise; any other item opens as a message. The refresh action runs the same query
 * again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNotificationComparator;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Collections;
import java.util.List;

public class NotificationListActivity extends BaseActivity {

	/**
	 * Null until the first list result arrives; results of other query types leave it as it was.
	 */
	private List<ParcelableNotification> notifications = null;
	private ListView listView = null;
	@Override
	public void createUI(){
		layoutId = R.layout.notification_list;
		title = getResources().getString(R.string.notification_list_title);

		//set the layout
		setContentView(layoutId);
		getNotificationList();
	}


    /**
     * Called from createUI and from the refresh action; the result arrives later in updateFields.
     */
    public void getNotificationList() {
		 BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NOTIFICATION_LIST);
		 BaseAsyncTask task = new BaseAsyncTask(this);
		 task.execute(request);
    }



    @Override
    public void createTitle() {
    	super.createTitle();
	 }

    @Override
    public void updateFields(BaseQueryResultsDTO result) {
	    QueryTypeEnum type = result.getQueryType();
	    // Only a list result replaces the stored list and queryResult; any other result still
	    // rebinds the current list and rebuilds the menu.
	    if(type == QueryTypeEnum.QUERY_GET_NOTIFICATION_LIST){

	    	queryResult = result;
	    	notifications = ((ListQueryResultsDTO)result).getList();
    		// Sorted in place with ParcelableNotificationComparator, so both the adapter and the
    		// positions the click listener receives follow that order.
    		Collections.sort(notifications, new ParcelableNotificationComparator());
    	}

		listView = (ListView) findViewById(R.id.notification_list);
		if(notifications != null) {
	        //set the adapters
		   ListAdapter adapter = new NotificationListAdapter(notifications, this);
		   listView.setAdapter(adapter);
	      listView.setTextFilterEnabled(true);
	
	      //set the listener
	      final ListAdapter ad = adapter;

	      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		         ParcelableNotification item =  (ParcelableNotification)ad.getItem(position);
		         //we will have no choice but to go to the activity from here
		         if(item.getType() == 1) {
	             ParcelableAlarm alarm = (ParcelableAlarm)item.getObject();
		         //now lets see what type it is
	             if(alarm.getLinkTypeId() == 1) {
	            	 Intent intent = new Intent(NotificationListActivity.this, WorkOrderActivity.class);
		             ParcelableWorkOrder wo = new ParcelableWorkOrder();
		             wo.setWorkOrderId(alarm.getLinkId());
		             intent.putExtra("workOrder", wo);
		             intent.putExtra("workOrderDirty", true);
	              intent.putExtra("alarmId", alarm.getAlarmId());
		             startActivity(intent);
	             }else if(alarm.getLinkTypeId() == 2) {
		             //Tasks
	            	 Intent intent = new Intent(NotificationListActivity.this, TaskViewActivity.class);
		             ParcelableTask task = new ParcelableTask();
		             task.setTaskId(alarm.getLinkId());
		             intent.putExtra("task", task);
	              intent.putExtra("alarmId", alarm.getAlarmId());
		             startActivity(intent);
	             }else {
	            	//otherwise go to the alarm activity
		             Intent intent = new Intent(getApplicationContext(), AlarmActivity.class);
		             intent.putExtra("alarm", (ParcelableAlarm)item.getObject());
		             startActivity(intent);
	             }

		         }else {
		            //Messages
	              Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
	              intent.putExtra("message", (ParcelableMessage)item.getObject());
	              startActivity(intent);
		         }
	         }
	      });
	      registerForContextMenu(listView);
      }        //create the menu
      // Rebuilt on every result, including results of other query types and cases where no list
      // has been received.
      createActionMenu();    
    }

    @Override
    public void createActionMenu() {
       // All three slots are filled: refresh runs the list query again, and the other two open the
       // alarm and message lists through OnClickListenerUtil.
       actionMenuItems = new ActionMenuItem[3];
       actionMenuItems[0] = new ActionMenuItem(
       	  getDrawableId("refresh_overr", R.drawable.refresh),
		           PrivateLabelConstantsBO.REFRESH.getName(),
		           R.string.icon_text_refresh,
		           new View.OnClickListener() {
                      public void onClick(View arg0) {
                    	  getNotificationList();
                      }
                  });

       actionMenuItems[1] = new ActionMenuItem(
          getDrawableId("alarms", R.drawable.alarms),
          PrivateLabelConstantsBO.ALARMS.getName(),
          R.string.icon_text_alarms,
          OnClickListenerUtil.createViewOnClickListener(new Intent(this, AlarmListActivity.class), this));

			   actionMenuItems[2] = new ActionMenuItem(
			          getDrawableId("messages", R.drawable.messages),
			          PrivateLabelConstantsBO.MESSAGES.getName(),
			          R.string.icon_text_messages,
			          OnClickListenerUtil.createViewOnClickListener(new Intent(this, MessageListActivity.class), this));
        super.createActionMenu();
   }
}
