package com.ralmeto.devices.android.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.Date;

/**
 * Emergency tab and watchdog tab. The watchdog tab starts a check-in (type 2, check-in type 1,
 * reminded every frequency minutes by the service), checks in (check-in type 2) and stops it
 * (check-in type 3). Opened from the check-in reminder with the "emergency" extra, it shows the
 * watchdog tab.
 */
public class EmergencyTabActivity extends EmergencyActivity {

	private TabHost tabs = null;
	private EditText watchdogMessageText;
	private EditText frequencyText;
	private TextView statusView;

	@Override
	public void createUI() {
		layoutId = R.layout.emergency_tabs;
		setContentView(layoutId);
		title = getResources().getString(R.string.menu_mw_watchdog);

		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int tabWidth = dm.widthPixels / 2;
		int height = (int) (64 * dm.density);

		TabHost.TabSpec emergencyTab = tabs.newTabSpec("Emergency");
		emergencyTab.setContent(R.id.emergency_tab);
		emergencyTab.setIndicator(buildTabIndicator(getResources().getString(R.string.menu_mw_emergency), getResources().getDrawable(
				R.drawable.nav_emergency), tabWidth, height));
		tabs.addTab(emergencyTab);

		TabHost.TabSpec watchdogTab = tabs.newTabSpec("Watchdog");
		watchdogTab.setContent(R.id.watchdog_tab);
		watchdogTab.setIndicator(buildTabIndicator(getResources().getString(R.string.menu_mw_watchdog), getResources().getDrawable(
				R.drawable.nav_watchdog), tabWidth, height));
		tabs.addTab(watchdogTab);

		createEmergencyView();

		watchdogMessageText = (EditText) findViewById(R.id.watchdog_message);
		frequencyText = (EditText) findViewById(R.id.watchdog_frequency);
		statusView = (TextView) findViewById(R.id.watchdog_status);

		Button startButton = (Button) findViewById(R.id.watchdog_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the service schedules the reminders every frequency minutes, so it must be above 0
				int frequency = StringUtil.getIntValue(frequencyText.getText().toString(), 0);
				if (frequency <= 0) {
					showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.watchdog_frequency_required));
				} else {
					sendCheckin(1, frequency);
				}
			}
		});
		Button checkinButton = (Button) findViewById(R.id.watchdog_checkin);
		checkinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheckin(2, StringUtil.getIntValue(frequencyText.getText().toString(), 0));
			}
		});
		Button stopButton = (Button) findViewById(R.id.watchdog_stop);
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheckin(3, StringUtil.getIntValue(frequencyText.getText().toString(), 0));
			}
		});

		// opened from the check-in reminder
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("emergency")) {
			tabs.setCurrentTab(1);
		}
		getWatchdog();
	}

	private View buildTabIndicator(final String titleString, final Drawable icon, final int pWidth, final int pHeight) {
		final View out = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
		final TextView title = (TextView) out.findViewById(R.id.title);
		final ImageView image = (ImageView) out.findViewById(R.id.icon);
		image.setImageDrawable(icon);
		title.setText(titleString);

		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(pWidth, pHeight);
		out.setLayoutParams(lp);
		return out;
	}

	protected void sendCheckin(int checkinType, int frequency) {
		ParcelableEmergency emergency = new ParcelableEmergency();
		emergency.setType(2);
		emergency.setCheckinType(checkinType);
		emergency.setFrequency(frequency);
		emergency.setMessage(watchdogMessageText.getText().toString());
		emergency.setStartTime(System.currentTimeMillis());
		sendEmergencyMessage(emergency);
	}

	protected void getWatchdog() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE));
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE) {
			ParcelableEmergency watchdog = (ParcelableEmergency) ((ObjectQueryResultsDTO) result).getObj();
			if (watchdog == null) {
				statusView.setText(R.string.watchdog_status_none);
			} else {
				statusView.setText(getResources().getString(R.string.watchdog_status, watchdog.getFrequency(),
						new Date(watchdog.getStartTime()).toLocaleString()));
				watchdogMessageText.setText(watchdog.getMessage());
				frequencyText.setText(String.valueOf(watchdog.getFrequency()));
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE) {
			super.updateFields(result);
			// the check-in state may have changed
			getWatchdog();
		}
	}
}
