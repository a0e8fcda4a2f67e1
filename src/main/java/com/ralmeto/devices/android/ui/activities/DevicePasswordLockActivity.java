package com.ralmeto.devices.android.ui.activities;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Password lock screen of the server's LOCK_PASSWORD_DEVICE command. Back does nothing. It is left
 * when the entered password matches the sign-in password the service keeps (the one remembered at
 * login, read with QUERY_NEED_TO_LOGIN), or when the UNLOCK_PASSWORD_DEVICE command opens
 * DevicePasswordUnLockActivity, which finishes it.
 */
public class DevicePasswordLockActivity extends BaseActivity {
	/**
	 * Set in createUI and cleared in onDestroy, so instance() returns null when no lock screen is
	 * alive.
	 */
	private static DevicePasswordLockActivity mInst;
	/**
	 * Stays null until the QUERY_NEED_TO_LOGIN result arrives; while it is null or empty no
	 * entered password unlocks.
	 */
	private String password;
	private EditText passwordText;

	public DevicePasswordLockActivity() {
		super();
		noTitle = true;
	}

	public static DevicePasswordLockActivity instance() {
		return mInst;
	}

	@Override
	public void createUI() {
		layoutId = R.layout.device_password_lock;
		setContentView(layoutId);
		mInst = this;
		passwordText = (EditText) findViewById(R.id.device_password_lock_password);
		passwordText.setTransformationMethod(new PasswordTransformationMethod());
		Button unlockButton = (Button) findViewById(R.id.device_password_lock_unlock);
		unlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (password != null && password.length() > 0 && password.equals(passwordText.getText().toString())) {
					finish();
				} else {
					passwordText.setText("");
					showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.device_wrong_password));
				}
			}
		});
		BaseAsyncTask bat = new BaseAsyncTask(this);
		bat.execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_NEED_TO_LOGIN));
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_NEED_TO_LOGIN) {
			ParcelableLogin loginInfo = (ParcelableLogin) ((ObjectQueryResultsDTO) result).getObj();
			if (loginInfo != null) {
				password = loginInfo.getPassword();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// the lock screen can't be left by back
	}

	@Override
	protected void onDestroy() {
		if (mInst == this) {
			mInst = null;
		}
		super.onDestroy();
	}
}
