/*
 * Shows one sent message: recipients, date, subject and body. createUI takes the message passed in
 * the "message" extra and requests the full message by its id through a BaseAsyncTask given this
 * activity. updateFields then binds the views, preferring the fetched object and falling back to
 * the extra's copy.
 */
package com.ralmeto.devices.android.ui.activities;

import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.Date;

public class SentMessageActivity extends BaseActivity {

    private TextView sentToView;
    private TextView dateView;
    private TextView subjectView;
    private TextView messageView;

    /**
     * Starts as the intent's copy and is replaced by the fetched message when a result of the
     * matching type arrives.
     */
    private ParcelableSentMessage message = null;

    @Override
    public void createUI() {

        this.title = getResources().getString(R.string.sent_message_view_title);

        // The activity must be started with extras holding a "message" parcelable, as
        // SentMessageListActivity does; without extras, getExtras() returns null and this line
        // throws.
        message = getIntent().getExtras().getParcelable("message");

        layoutId = R.layout.sent_message_view;

        setContentView(layoutId);

        // Use the natural orientation of the device
        useNaturalOrientation = true;

        getMessage(message.getMessageId());
    }

    protected void getMessage(long messageId) {

        BaseQueryRequestDTO queryService = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SENT_MESSAGE);
        // The message id goes into the request as the objId attribute.
        queryService.addAttribute("objId", messageId);

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryService);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {

        // Views are looked up here, after createUI has already called setContentView.
        sentToView = ((TextView) findViewById(R.id.message_sent_to));
        dateView = ((TextView) findViewById(R.id.message_view_date));
        messageView = ((TextView) findViewById(R.id.message_view_message));
        subjectView = ((TextView) findViewById(R.id.message_view_subject));

        // Create the footer
        createFooter();

        // Results of any other query type leave message unchanged.
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SENT_MESSAGE) {
            this.queryResult = queryResults;
            message = (ParcelableSentMessage) ((ObjectQueryResultsDTO) queryResults).getObj();
        }

        if (message != null) {
            StringBuilder sb = new StringBuilder();

            if (message.getRecipients() != null) {
                for (String recipient : message.getRecipients()) {
                    // Each recipient is followed by a semicolon, so recipients a and b give
                    // "a;b;"; a null list leaves the line empty.
                    sb.append(recipient).append(";");
                }
            }
            sentToView.setText(sb.toString());
            // getMessageDate is treated as milliseconds since the epoch and shown in the device
            // locale's format.
            dateView.setText(new Date(message.getMessageDate()).toLocaleString());
            subjectView.setText(message.getSubject());
            messageView.setText(message.getMessage());

        }

    }
}
