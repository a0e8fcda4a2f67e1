/*
 * Lists the user's sent messages. createUI starts a BaseAsyncTask for the sent message list, and
 * updateFields fills the list when a result of that type arrives. Tapping a row opens
 * SentMessageActivity with the chosen message in the "message" extra, which that activity needs in
 * order to start.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class SentMessageListActivity extends BaseActivity {

    private ListView listView = null;

    @Override
    public void createUI() {
        layoutId = R.layout.sent_messages;
        title = getResources().getString(R.string.sent_messages_title);
        setContentView(layoutId);

        // Get messages
        BaseQueryRequestDTO queryService = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SENT_MESSAGE_LIST);

        // The task is given this activity; the request carries nothing beyond its query type.
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryService);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {

        // Create the footer
        createFooter();

        listView = (ListView) findViewById(R.id.sent_messages_list);
        // Stays null for results of other query types, and the list is then left as it was.
        List<ParcelableSentMessage> messages = null;

        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SENT_MESSAGE_LIST) {
            this.queryResult = queryResults;
            // Unchecked cast: the list is taken to hold ParcelableSentMessage items.
            messages = (List<ParcelableSentMessage>) ((ListQueryResultsDTO) queryResults).getList();

        }

        if (messages != null) {

            // Declared final so the click listener below can read it.
            final SentMessageListAdapter adapter = new SentMessageListAdapter(messages, getApplicationContext());
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            // Capture list clicks for navigation
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item at the tapped position is handed on, whole, as a
                    // parcelable extra.
                    ParcelableSentMessage parcelableMessage = ((ParcelableSentMessage) adapter.getItem(position));

                    Intent listIntent = new Intent(getApplicationContext(), SentMessageActivity.class);
                    listIntent.putExtra("message", parcelableMessage);
                    startActivity(listIntent);
                }
            });

            // Long presses on rows then open a context menu built by this activity.
            registerForContextMenu(listView);

        }

    }

}
