/*
 * Binds sent messages to rows showing a shortened subject and a two-line date. Recycled rows are
 * reused through a MessageViewHolder kept in the view's tag.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class SentMessageListAdapter extends BaseListAdapter<ParcelableSentMessage> {

    public SentMessageListAdapter(List<ParcelableSentMessage> listItems, Context context) {
        super(listItems, context);
    }

    class MessageViewHolder {
        TextView messageText;
        TextView messageDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageViewHolder holder;

        // Only a new row is inflated and has its children looked up; a recycled row's holder comes
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sent_message_list_item, null);

            holder = new MessageViewHolder();

            holder.messageDate = (TextView) convertView.findViewById(R.id.message_item_date);
            holder.messageText = (TextView) convertView.findViewById(R.id.message_item_text);

            convertView.setTag(holder);
        } else {
            // view already inflated
            holder = (MessageViewHolder) convertView.getTag();
        }

        ParcelableSentMessage parcelableMessage = getItem(position);

        // The subject is passed to shortenString with a limit of 40.
        holder.messageText.setText(StringUtil.shortenString(parcelableMessage.getSubject(), 40));
        // The short date, a newline, then the time, both taken from the same message timestamp, so
        // the date column shows two lines.
        holder.messageDate.setText(
            SimpleDateUtil.formatShorterDate(context, parcelableMessage.getMessageDate())+
            "\n"+SimpleDateUtil.formatTime(context, parcelableMessage.getMessageDate())
        );

        return convertView;
    }
}
