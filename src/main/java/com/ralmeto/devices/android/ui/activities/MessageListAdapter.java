/*
 * Builds the rows of the message list, reusing recycled rows through a view holder stored in each
 * row's tag. Each row shows a status icon picked by the message's status, a shortened subject with
 * phone links, a two-line date and time and a shortened sender.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<ParcelableMessage> {
	/**
	 * Status 0 and 1 both show email_new, 2 shows email_read and 3 shows email_replied; any other
	 * status throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] statusImages = {R.drawable.email_new,R.drawable.email_new,R.drawable.email_read, R.drawable.email_replied};//indexed by the ParcelableMessage status
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class MessageViewHolder {
		ImageView messageStatus;
		TextView messageDate;
		TextView messageText;
		TextView messageUser;
	}

	public MessageListAdapter(List<ParcelableMessage> listItems, Context context) {
		super(listItems, context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // Views are inflated only when there is no recycled row; a recycled row brings its holder
        // back through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_item, null);
            holder = new MessageViewHolder();            
            holder.messageStatus = (ImageView)convertView.findViewById(R.id.message_item_status);            
            holder.messageDate = (TextView)convertView.findViewById(R.id.message_item_date);
            holder.messageText = (TextView)convertView.findViewById(R.id.message_item_text);
            holder.messageUser = (TextView)convertView.findViewById(R.id.message_item_user);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder)convertView.getTag();
        }

        ParcelableMessage item = getItem(position);
        
        holder.messageStatus.setImageDrawable(context.getResources().getDrawable(statusImages[item.getStatus()]));
        
        // The subject is shortened with a limit of 40, while the sender further down uses 12.
        holder.messageText.setText(StringUtil.shortenString(item.getSubject(),40));
        Linkify.addLinks(holder.messageText, Linkify.PHONE_NUMBERS);
        // Linkify makes the text view focusable, which would take the row's clicks from the list's
        // item-click listener, so focus is turned off again.
        holder.messageText.setFocusable(false);
        
        // Date and time come from the same timestamp and are shown on two lines.
        holder.messageDate.setText(SimpleDateUtil.formatShorterDate(context, item.getMessageDate()) + "\n" + SimpleDateUtil.formatTime(context, item.getMessageDate()));
        holder.messageUser.setText(StringUtil.shortenString(item.getSender(),12));
		return convertView;
        
    }	
	
}
