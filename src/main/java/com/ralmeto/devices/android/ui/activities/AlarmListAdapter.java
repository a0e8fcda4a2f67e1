/*
 * Binds each alarm to a list row that shows its message cut to 40 characters, its creation date
 * and time on two lines, and a status icon. Rows are recycled: a new row is inflated only when
 * Android passes no convertView, and the holder kept in the view's tag avoids repeating the
 * findViewById lookups.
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
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class AlarmListAdapter extends BaseListAdapter<ParcelableAlarm>
{

	/**
	 * Indexed directly by the alarm's status type id, so that id must be 0 to 3; ids 0, 1 and 3
	 * share the new-alarm icon and 2 shows the acknowledged one.
	 */
	private Integer[] statusImages = { R.drawable.alarm_new, R.drawable.alarm_new, R.drawable.alarm_acknowledged, R.drawable.alarm_new };

	public AlarmListAdapter( List<ParcelableAlarm> listItems, Context context )
	{
		super( listItems, context );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View v = convertView;
		AlarmViewHolder holder;
		if ( v == null )
		{
			v = inflater.inflate( R.layout.alarm_list_item, null );
			holder = new AlarmViewHolder();

			holder.alarmDate = (TextView) v.findViewById( R.id.alarm_item_date );
			holder.alarmText = (TextView) v.findViewById( R.id.alarm_item_message );
			holder.alarmStatus = (ImageView) v.findViewById( R.id.alarm_item_status );
			v.setTag( holder );
		}
		else
		{
			holder = (AlarmViewHolder) v.getTag();
		}

		ParcelableAlarm alarm = getItem( position );
		holder.alarmText.setText( StringUtil.shortenString( alarm.getAlarmMessage(), 40 ) );
		holder.alarmDate.setText( SimpleDateUtil.formatShorterDate( context, alarm.getCreatedDate() ) + "\n" + SimpleDateUtil.formatTime( context, alarm.getCreatedDate() ) );
		holder.alarmStatus.setImageDrawable( context.getResources().getDrawable( statusImages[alarm.getAlarmStatusTypeId()] ) );

		return v;
	}

	class AlarmViewHolder
	{
		TextView alarmText;
		TextView alarmDate;
		ImageView alarmStatus;
	}

}
