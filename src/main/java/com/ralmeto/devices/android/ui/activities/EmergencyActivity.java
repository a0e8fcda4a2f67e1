package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Sends an emergency message (type 1) to the server with QUERY_SEND_EMERGENCY_MESSAGE.
 */
public class EmergencyActivity extends BaseActivity {
	protected EditText emergencyMessageText;

	@Override
	public void createUI() {
		layoutId = R.layout.emergency;
		title = getResources().getString(R.string.menu_mw_emergency);
		setContentView(layoutId);
		createEmergencyView();
	}

	/**
	 * Wires the message field and send button; the tab screen calls it for its emergency tab.
	 */
	protected void createEmergencyView() {
		emergencyMessageText = (EditText) findViewById(R.id.emergency_message);
		Button sendButton = (Button) findViewById(R.id.emergency_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a new emergency is type 1
				ParcelableEmergency emergency = new ParcelableEmergency();
				emergency.setMessage(emergencyMessageText.getText().toString());
				sendEmergencyMessage(emergency);
			}
		});
	}

	protected void sendEmergencyMessage(ParcelableEmergency emergency) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
		query.addAttribute("emergency", emergency);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE) {
			emergencyMessageText.setText("");
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.emergency_sent));
		}
	}
}
