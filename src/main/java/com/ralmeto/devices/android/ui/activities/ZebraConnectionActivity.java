/*
 * Base screen for choosing and testing a printer connection over Bluetooth or TCP. onCreate
 * restores the saved IP address, port and MAC address from shared preferences and wires the two
 * test buttons to performTest and performSecondTest. It also switches which fields are editable as
 * the radio selection changes. Subclasses supply performTest, read the entered values through the
 * protected getters, and can override the hooks for port editing and second-button visibility.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmeto.devices.android.R;

abstract public class ZebraConnectionActivity extends Activity {

	private EditText ipAddress;
	private EditText macAddress;
	private EditText portNumber;

	private RadioButton btRadioButton;

	protected Button testButton;
	protected Button secondTestButton;

	/**
	 * Preference file and keys read in onCreate; a key not yet stored yields an empty field.
	 */
	public static final String PREFS_NAME = "OurSavedAddress";
	public static final String bluetoothAddressKey = "ZEBRA_DEMO_BLUETOOTH_ADDRESS";
	public static final String tcpAddressKey = "ZEBRA_DEMO_TCP_ADDRESS";
	public static final String tcpPortKey = "ZEBRA_DEMO_TCP_PORT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zebra_connection);

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		ipAddress = (EditText) this.findViewById(R.id.ipAddressInput);
		String ipAddressString = settings.getString(tcpAddressKey, "");
		ipAddress.setText(ipAddressString);

		portNumber = (EditText) this.findViewById(R.id.portInput);
		String portString = settings.getString(tcpPortKey, "");
		portNumber.setText(portString);
		toggleEditField(portNumber, shouldAllowPortNumberEditing());

		macAddress = (EditText) this.findViewById(R.id.macInput);
		String savedMacAddress = settings.getString(bluetoothAddressKey, "");
		macAddress.setText(savedMacAddress);

		btRadioButton = (RadioButton) findViewById(R.id.bluetoothRadio);

		testButton = (Button) this.findViewById(R.id.testButton);
		testButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				performTest();
			}
		});

		secondTestButton = (Button) this.findViewById(R.id.secondTestButton);
		secondTestButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				performSecondTest();
			}
		});
		// Hidden at start whatever desiredVisibilityForSecondTestButton returns; the hook is only
		// consulted when the TCP option becomes checked.
		secondTestButton.setVisibility(View.INVISIBLE);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Fires only on a change of selection, so at creation the address fields keep the enabled
		// state the layout gives them and only the port field has been toggled.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.bluetoothRadio) {
					toggleEditField(macAddress, true);
					toggleEditField(portNumber, false);
					toggleEditField(ipAddress, false);
					secondTestButton
							.setVisibility(View.INVISIBLE);
				} else {
					toggleEditField(portNumber, shouldAllowPortNumberEditing());
					toggleEditField(ipAddress, true);
					toggleEditField(macAddress, false);
					secondTestButton
							.setVisibility(desiredVisibilityForSecondTestButton());
				}
			}
		});
	}

	protected boolean shouldAllowPortNumberEditing() {
		return true;
	}

	/**
	 * Clears focusability together with enabled, so a disabled field can neither be typed into nor
	 * take focus.
	 */
	private void toggleEditField(EditText editText, boolean set) {
		editText.setEnabled(set);
		editText.setFocusable(set);
		editText.setFocusableInTouchMode(set);
	}

	protected boolean isBluetoothSelected() {
		return btRadioButton.isChecked();
	}

	protected String getMacAddressFieldText() {
		return macAddress.getText().toString();
	}

	protected String getTcpAddress() {
		return ipAddress.getText().toString();
	}

	protected String getTcpPortNumber() {
		return portNumber.getText().toString();
	}

	/**
	 * A later switch back to TCP re-enables the port when shouldAllowPortNumberEditing returns
	 * true, so a subclass that locks the port should also override that hook.
	 */
	protected void disablePortEditBox() {
		toggleEditField(portNumber, false);
	}

	/**
	 * INVISIBLE by default, so the second button stays hidden unless a subclass returns
	 * View.VISIBLE here.
	 */
	protected int desiredVisibilityForSecondTestButton() {
		return View.INVISIBLE;
	}

	public void performSecondTest() {
		// must override if you want to test something additional here.
	}

	/**
	 * Called on each click of testButton.
	 */
	public abstract void performTest();
}
