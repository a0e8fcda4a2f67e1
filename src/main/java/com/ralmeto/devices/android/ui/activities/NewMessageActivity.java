package com.ralmeto.devices.android.ui.activities;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a new message to the users picked from the message user list and sends it.
 */
public class NewMessageActivity extends BaseActivity {
	protected EditText subjectText;
	protected EditText messageText;
	protected ListView recipientListView;
	protected List<ParcelableRecipient> recipients = new ArrayList<ParcelableRecipient>();

	@Override
	public void createUI() {
		title = getResources().getString(R.string.new_message);
		layoutId = R.layout.new_message;
		setContentView(layoutId);
		subjectText = (EditText) findViewById(R.id.new_message_subject);
		messageText = (EditText) findViewById(R.id.new_message_message);
		recipientListView = (ListView) findViewById(R.id.new_message_recipients);
		recipientListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		createFooterItems();
		getMessageUserList();
	}

	protected void getMessageUserList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_MESSAGE_USER_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}

	protected void createFooterItems() {
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_send_email, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		createFooter();
	}

	/**
	 * Ids of the checked users, as strings, in list order.
	 */
	protected List<String> getToList() {
		List<String> toList = new ArrayList<String>();
		SparseBooleanArray checked = recipientListView.getCheckedItemPositions();
		for (int i = 0; checked != null && i < recipients.size(); i++) {
			if (checked.get(i)) {
				toList.add("" + recipients.get(i).getId());
			}
		}
		return toList;
	}

	protected ParcelableMessage createMessage() {
		ParcelableMessage message = new ParcelableMessage();
		message.setSenderId(((RalmeToAndroidApplication) getApplication()).getLoggedInUserId());
		message.setSubject(subjectText.getText().toString());
		message.setMessage(messageText.getText().toString());
		message.setMessageDate(System.currentTimeMillis());
		return message;
	}

	protected void send() {
		List<String> toList = getToList();
		ParcelableMessage message = createMessage();
		if (toList.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.new_message_no_recipient), Toast.LENGTH_SHORT).show();
			return;
		}
		if (message.getMessage().trim().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.new_message_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_MESSAGE);
		query.addAttribute("message", message);
		query.addAttribute("toList", toList);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE_USER_LIST) {
			List<ParcelableRecipient> list = ((ListQueryResultsDTO) queryResult).getList();
			if (list != null) {
				recipients = list;
				List<String> names = new ArrayList<String>();
				for (ParcelableRecipient recipient : recipients) {
					names.add(recipient.getName());
				}
				recipientListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_MESSAGE) {
			// Only a successful send reaches here; BaseAsyncTask shows the error otherwise.
			Toast.makeText(this, getResources().getString(R.string.new_message_sent), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
