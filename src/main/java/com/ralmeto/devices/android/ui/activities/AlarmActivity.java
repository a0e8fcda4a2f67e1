package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Shows the alarm passed as the "alarm" extra and lets the user acknowledge (status 2) or close
 * (status 3) it with QUERY_EDIT_ALARM. After an edit the alarm list is opened again.
 */
public class AlarmActivity extends BaseActivity {
	private ParcelableAlarm alarm;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.alarms_title);
		alarm = (ParcelableAlarm) getIntent().getExtras().getParcelable("alarm");
		layoutId = R.layout.alarm_view;
		setContentView(layoutId);
		updateFields(queryResult);
	}

	protected void editAlarm(final int alarmStatusTypeId) {
		ParcelableAlarm editAlarm = new ParcelableAlarm();
		editAlarm.setAlarmId(alarm.getAlarmId());
		editAlarm.setAlarmStatusTypeId(alarmStatusTypeId);

		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ALARM);
		queryDTO.addAttribute("alarm", editAlarm);
		(new BaseAsyncTask(this)).execute(queryDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_EDIT_ALARM) {
			Intent intent = new Intent(this, AlarmListActivity.class);
			startActivity(intent);
			finish();
		} else {
			TextView dateView = (TextView) findViewById(R.id.alarm_view_date);
			TextView messageView = (TextView) findViewById(R.id.alarm_view_message);
			TextView statusView = (TextView) findViewById(R.id.alarm_view_status);
			dateView.setText(SimpleDateUtil.formatShorterDate(this, alarm.getCreatedDate()) + " " + SimpleDateUtil.formatTime(this, alarm.getCreatedDate()));
			messageView.setText(alarm.getAlarmMessage());
			statusView.setText(alarm.getStatusResourceId());
			createActionMenu();
		}
	}

	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[2];
		// a new alarm can be acknowledged, and any alarm not closed yet can be closed
		if (alarm.getAlarmStatusTypeId() != 2 && alarm.getAlarmStatusTypeId() != 3) {
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("acknowledge", R.drawable.alarm_acknowledged), PrivateLabelConstantsBO.ACKNOWLEDGE.getName(), R.string.icon_text_acknowledge, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editAlarm(2);
				}
			});
		}
		if (alarm.getAlarmStatusTypeId() != 3) {
			actionMenuItems[1] = new ActionMenuItem(getDrawableId("close", R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(), R.string.icon_text_close, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editAlarm(3);
				}
			});
		}
		super.createActionMenu();
	}
}
