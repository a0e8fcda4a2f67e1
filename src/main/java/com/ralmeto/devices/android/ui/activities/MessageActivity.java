/*
 * Shows a single message. createUI reads the "message" extra, puts its id in the title and starts
 * an asynchronous fetch. The results come back through updateFields, which branches on the query
 * type. A fetched message fills the text views and builds a reply and delete menu, and a completed
 * delete returns to the message list. The field message holds only the fetched copy, not the one
 * from the intent.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Date;

public class MessageActivity extends BaseActivity {
	private TextView senderView;
	private TextView dateView;
	private TextView messageView;
	private TextView subjectView;
	/**
	 * Assigned in updateFields before createActionMenu runs; the reply intent and the delete click
	 * both read it.
	 */
	private ParcelableMessage message;
	
	@Override
	public void createUI() {
		title = getResources().getString(R.string.message_title);
		Bundle bundle = getIntent().getExtras();
		// This local copy shadows the field and is used only for the title and the id to fetch.
		ParcelableMessage message = (ParcelableMessage) bundle.getParcelable("message");
		if(message != null){
			// For a message id of 42 the title becomes the message_title text followed by " (42)".
			title = title + " (" + message.getMessageId() +")";
		}
		layoutId = R.layout.message_view;
		// The layout is set before the fetch starts, so updateFields can find the views when the
		// result arrives.
		setContentView(layoutId);
		if(message != null){
			getMessage(message.getMessageId());
		}
	}
	
	/**
	 * The id travels as the "objId" attribute, and updateFields handles the answer under
	 * QUERY_GET_MESSAGE.
	 */
	protected void getMessage(long messageId) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_MESSAGE);
		query.addAttribute("objId", messageId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}
	
	/**
	 * Same request shape as the fetch; updateFields routes QUERY_DELETE_MESSAGE to
	 * updateDeleteMessage.
	 */
	protected void deleteMessage(long messageId) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_MESSAGE);
		query.addAttribute("objId", messageId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}
	
	/**
	 * Starts MessageListActivity, which requests the list again in createUI, in place of the list
	 * already open and of this screen.
	 */
	public void updateDeleteMessage(BaseQueryResultsDTO queryResult){
		Intent intent = new Intent(this, MessageListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE){
			// Kept on the inherited field alongside the view updates.
			this.queryResult = queryResult;
			senderView = (TextView)findViewById(R.id.message_view_sender);
			dateView = (TextView)findViewById(R.id.message_view_date);
			messageView = (TextView)findViewById(R.id.message_view_message);
			subjectView = (TextView)findViewById(R.id.message_view_subject);
			// A fetch result that carries no object shows the error and builds no action menu.
			message = ((ParcelableMessage)((ObjectQueryResultsDTO)queryResult).getObj());
			if(message != null){
				senderView.setText(message.getSender());
				// The message date is taken as milliseconds since the epoch and shown in the
				// device locale.
				dateView.setText(new Date(message.getMessageDate()).toLocaleString());
				subjectView.setText(message.getSubject());
				messageView.setText(message.getMessage());
				
				// Phone numbers become links in the subject and body only; the sender and date
				// stay plain.
				linkifyPhone(subjectView);
				linkifyPhone(messageView);
				createActionMenu();
			} else {
				showError();
			}
		}
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_MESSAGE){
			updateDeleteMessage(queryResult);
		}
	}
	
	@Override
	public void createActionMenu() {
		// Slot 0 holds reply and slot 1 holds delete.
		actionMenuItems = new ActionMenuItem[3];
		Intent intent = new Intent(this,ReplyMessageActivity.class);
		intent.putExtra("message", this.message);
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("reply",R.drawable.reply),PrivateLabelConstantsBO.REPLY.getName(), R.string.icon_text_reply, OnClickListenerUtil.createViewOnClickListener(intent, this));
		actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("delete",R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so it deletes the message that was last fetched.
				deleteMessage(message.getMessageId());
			}
		});
		// The base call runs only after the slots are filled.
		super.createActionMenu();
	}
}
