/*
 * Lists the user's messages. createUI sets the layout and requests the list, and updateFields
 * rebuilds the action menu, sorts the result with ParcelableMessageComparator and binds it to the
 * ListView through MessageListAdapter. Tapping a row opens MessageActivity with that message.
 * Refresh repeats the same query, which replaces the adapter.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessageComparator;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Collections;
import java.util.List;

public class MessageListActivity extends BaseActivity{
	private ListView listView = null;	
	
	public void createUI() {
		layoutId = R.layout.messages;
		title = getResources().getString(R.string.messages_title);      
        setContentView(layoutId);
        getMessageList();
	}
	
	public void getMessageList(){
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_MESSAGE_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}	

	/**
	 * The action menu is rebuilt for every result, even one of another query type that leaves the
	 * list unchanged.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult){
		createActionMenu();		
		
		listView = (ListView)findViewById(R.id.messages_list);
		List<ParcelableMessage> messages = null;
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE_LIST){
			this.queryResult = queryResult;
			messages = ((ListQueryResultsDTO)queryResult).getList();
			// Sorts in place, so the stored queryResult and the adapter see the same order.
			Collections.sort(messages, new ParcelableMessageComparator());
		}
		// The list is null for any other query type, and the view then keeps its current adapter.
		if(messages != null){
			// Each refresh binds a new adapter in place of the old one.
			final MessageListAdapter adapter = new MessageListAdapter(messages, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions follow the sorted order, so the tapped row's message is the one
					// passed on.
					ParcelableMessage message = adapter.getItem(position);
					Intent messageIntent = new Intent(MessageListActivity.this, MessageActivity.class);
					messageIntent.putExtra("message", message);
					MessageListActivity.this.startActivity(messageIntent);
				}
			});
	        registerForContextMenu(listView);
		}
	}	
	
	@Override
	public void createActionMenu() {
		// Four slots: refresh, an optional call item, add and sent messages. With client id 1 all
		// four are filled. Otherwise index runs 1 and then 2, leaving slot 3 null.
		actionMenuItems = new ActionMenuItem[4];
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh",R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMessageList();
			}
		});	
		// Tracks the next free slot, so the later items shift down by one when the call item is
		// absent.
		int index = 1;
		if(((RalmeToAndroidApplication)getApplication()).getClientId() == 1){
			actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("new_message",R.drawable.new_message), PrivateLabelConstantsBO.CALL.getName(), R.string.icon_text_call, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			index++;
		}
		actionMenuItems[index++] = new ActionMenuItem(this.getDrawableId("add",R.drawable.add),PrivateLabelConstantsBO.ADD.getName(), R.string.add_new_message, OnClickListenerUtil.createViewOnClickListener(new Intent(this,NewMessageActivity.class),this));
		actionMenuItems[index++] = new ActionMenuItem(this.getDrawableId("sent_messages_over", R.drawable.messages),PrivateLabelConstantsBO.SENT_MESSAGES.getName(),R.string.sent_messages, OnClickListenerUtil.createViewOnClickListener(new Intent(this,SentMessageListActivity.class),this));
		super.createActionMenu();
	}
}
