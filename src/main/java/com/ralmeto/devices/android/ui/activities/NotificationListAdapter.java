/*
 * Shows each notification as a row with the id of its alarm or message, a type icon and its
 * message shortened with a limit of 40. Rows are reused through a view holder stored as the view
 * tag. The notification type decides both the cast used to read the id and which icon is shown.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNotification;

import java.util.List;

public class NotificationListAdapter extends BaseListAdapter<ParcelableNotification> {

	public NotificationListAdapter(List<ParcelableNotification> listItems, Context context) {
		super(listItems, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		NotificationViewHolder holder;
		// A new row is inflated and its views cached only when no recycled row is offered.
		if (convertView == null) {
			 //inflate the layout
			view= inflater.inflate(R.layout.notification_list_item, null);
	      holder = new NotificationViewHolder();
	      holder.notificationText = (TextView) view.findViewById(R.id.notification_item_message);
	      holder.idText = (TextView) view.findViewById(R.id.notification_item_id);
	      holder.typeImage = (ImageView) view.findViewById(R.id.notification_item_type);
	      view.setTag(holder);
		} else {
      		view = convertView;
      		holder = (NotificationViewHolder)view.getTag();
      	}
		
		ParcelableNotification item = getItem(position);
		// Type 1 is read as an alarm and type 2 as a message. For any other type the id and icon
		// are not set, so a recycled row keeps the values of the item it showed before.
		if(item.getType() == 1) {
			// Joining with an empty string turns the numeric id into text, so 42 becomes "42".
			holder.idText.setText("" + ((ParcelableAlarm)item.getObject()).getAlarmId());
			holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.alarms_selector));
		}else if(item.getType() == 2) {
			holder.idText.setText("" + ((ParcelableMessage)item.getObject()).getMessageId());
			holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.messages_selector));
		}
		holder.notificationText.setText(StringUtil.shortenString(item.getMessage(), 40));
			

		return view;
	}
	

	 class NotificationViewHolder {
		    TextView notificationText;
		    TextView idText;
		    ImageView typeImage;
	 }

}
