package com.ralmeto.devices.android.ui.activities;

import android.widget.EditText;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to the message in the "message" extra: the reply goes to its sender, with the message
 * as its parent.
 */
public class ReplyMessageActivity extends NewMessageActivity {
	private ParcelableMessage parentMessage;

	@Override
	public void createUI() {
		parentMessage = (ParcelableMessage) getIntent().getExtras().getParcelable("message");
		title = getResources().getString(R.string.icon_text_reply);
		layoutId = R.layout.reply_message;
		setContentView(layoutId);
		subjectText = (EditText) findViewById(R.id.new_message_subject);
		messageText = (EditText) findViewById(R.id.new_message_message);
		((TextView) findViewById(R.id.reply_message_to)).setText(parentMessage.getSender());
		subjectText.setText("RE: " + parentMessage.getSubject());
		createFooterItems();
	}

	@Override
	protected List<String> getToList() {
		List<String> toList = new ArrayList<String>();
		toList.add("" + parentMessage.getSenderId());
		return toList;
	}

	@Override
	protected ParcelableMessage createMessage() {
		ParcelableMessage message = super.createMessage();
		message.setParentId(parentMessage.getMessageId());
		return message;
	}
}
