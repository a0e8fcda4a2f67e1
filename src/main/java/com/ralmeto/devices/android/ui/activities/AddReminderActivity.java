package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adds a reminder for the signed-in user, for the entity given by the "entityId" and
 * "entityTypeId" extras (both 0 when started from the reminder list).
 */
public class AddReminderActivity extends BaseActivity {
	private long entityId;
	private int entityTypeId;
	private EditText dateText;
	private EditText timeText;
	private EditText descriptionText;
	private final Calendar reminderTime = Calendar.getInstance();

	@Override
	public void createUI() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			entityId = bundle.getLong("entityId");
			entityTypeId = bundle.getInt("entityTypeId");
		}
		title = getResources().getString(R.string.icon_text_add_reminder);
		layoutId = R.layout.add_reminder;
		setContentView(layoutId);
		dateText = (EditText) findViewById(R.id.add_reminder_date);
		timeText = (EditText) findViewById(R.id.add_reminder_time);
		descriptionText = (EditText) findViewById(R.id.add_reminder_description);
		dateText.setFocusable(false);
		timeText.setFocusable(false);
		showReminderTime();
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(AddReminderActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						reminderTime.set(year, month, day);
						showReminderTime();
					}
				}, reminderTime.get(Calendar.YEAR), reminderTime.get(Calendar.MONTH), reminderTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		timeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(AddReminderActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						reminderTime.set(Calendar.HOUR_OF_DAY, hour);
						reminderTime.set(Calendar.MINUTE, minute);
						showReminderTime();
					}
				}, reminderTime.get(Calendar.HOUR_OF_DAY), reminderTime.get(Calendar.MINUTE), false).show();
			}
		});

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), R.string.icon_text_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addReminder();
			}
		});
		createFooter();
	}

	private void showReminderTime() {
		dateText.setText(SimpleDateUtil.formatShortDate(this, reminderTime.getTimeInMillis()));
		timeText.setText(SimpleDateUtil.formatTime(this, reminderTime.getTimeInMillis()));
	}

	private void addReminder() {
		String description = descriptionText.getText().toString();
		if (description.trim().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.add_reminder_no_description), Toast.LENGTH_SHORT).show();
			return;
		}
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		ParcelableReminder reminder = new ParcelableReminder();
		reminder.setEntityId(entityId);
		reminder.setEntityTypeId(entityTypeId);
		reminder.setDescription(description);
		reminder.setReminderTime(reminderTime.getTimeInMillis());
		reminder.setCreatedDate(System.currentTimeMillis());
		reminder.setUserId(app.getLoggedInUserId());
		reminder.setUserName(app.getUserName());
		List<String> toList = new ArrayList<String>();
		toList.add("" + app.getLoggedInUserId());

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_REMINDER);
		request.addAttribute("reminder", reminder);
		request.addAttribute("toList", toList);
		new BaseAsyncTask(this).execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_REMINDER) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
