package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * Adapter for the reminder list; each row shows the reminder time over its description.
 */
public class ReminderListAdapter extends BaseListAdapter<ParcelableReminder> {

	public ReminderListAdapter(List<ParcelableReminder> listItems, Context context) {
		super(listItems, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		ParcelableReminder reminder = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(SimpleDateUtil.formatMediumDateAndTime(context, reminder.getReminderTime()));
		((TextView) v.findViewById(android.R.id.text2)).setText(reminder.getDescription());
		return v;
	}

}
