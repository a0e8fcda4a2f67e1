// Stand-in for the Rennonia card-reader SDK: the callbacks a reader and the payment gateway report to.
package com.rennonia.idtech.android;

import android.bluetooth.BluetoothDevice;

import com.idtechproducts.device.StructConfigParameters;
import com.rennonia.idtech.android.domain.RennoniaFeedback;

import java.util.List;

public interface PublicOnReceiverListener {
	void handleConfigurationErrors(String message);

	void bluetoothDevices(List<BluetoothDevice> bluetoothDevices);

	void feedback(RennoniaFeedback rennoniaFeedback);

	void lcdDisplay(int mode, String[] lcdDisplayStrings, int delay, byte[] logo, byte b);

	void lcdDisplay(int mode, String[] lcdDisplayStrings, int delay);

	void timeout(int timeoutSourceId);

	void dataInOutMonitor(byte[] data, boolean isIncoming);

	void ICCNotifyInfo(byte[] dataNotify, String strMessage);

	void msgToConnectDevice();

	void msgAudioVolumeAdjustFailed();

	void LoadXMLConfigFailureInfo(int requiredFileType, String strMessage);

	void autoConfigProgress(int progressValue);

	void autoConfigCompleted(StructConfigParameters profile);

	void deviceConnected();

	void deviceDisconnected();

	void isReady();

	void msgBatteryLow();

	void deviceConfigured();
}
