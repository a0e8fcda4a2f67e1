package com.ralmeto.devices.android.ui.services;

import android.content.Context;

import com.idtechproducts.device.ReaderInfo;
import com.rennonia.idtech.android.PublicOnReceiverListener;
import com.rennonia.idtech.android.domain.RennoniaPaymentRequest;
import com.rennonia.idtech.android.domain.RennoniaResponse;
import com.rennonia.idtech.android.domain.connection.Bluetooth;

/**
 * Drives the card reader for one payment screen: connects to it over the given Bluetooth link and
 * starts reader transactions on it. Reader events go to the listener until unregisterListen.
 */
public class CardReaderService {
	private ReaderInfo.DEVICE_TYPE deviceType;
	private PublicOnReceiverListener listener;
	private Bluetooth bluetooth;

	public CardReaderService(ReaderInfo.DEVICE_TYPE deviceType, PublicOnReceiverListener listener, Context context,
			String baseUrl, String publicKey, boolean testMode) {
		this.deviceType = deviceType;
		this.listener = listener;
	}

	public ReaderInfo.DEVICE_TYPE device_getDeviceType() {
		return deviceType;
	}

	/**
	 * Returns false, leaving the type unchanged, when no type is given.
	 */
	public boolean device_setDeviceType(ReaderInfo.DEVICE_TYPE deviceType) {
		if (deviceType == null) {
			return false;
		}
		this.deviceType = deviceType;
		return true;
	}

	/**
	 * The reader on the Bluetooth link reads inserted and swiped cards only, so there is nothing to
	 * switch.
	 */
	public void setContactless(boolean contactless) {
	}

	public void startConnection(Bluetooth bluetooth) {
		this.bluetooth = bluetooth;
		if (listener != null) {
			bluetooth.connect(listener);
		}
	}

	/**
	 * Connects again over the last link, which makes the reader take its configuration anew.
	 */
	public void applyRennoniaConfiguration() {
		if (bluetooth != null) {
			startConnection(bluetooth);
		}
	}

	public RennoniaResponse startTransaction(RennoniaPaymentRequest paymentRequest, Bluetooth bluetooth) {
		if (listener == null) {
			return new RennoniaResponse();
		}
		return bluetooth.startTransaction(paymentRequest, listener);
	}

	public void unregisterListen() {
		listener = null;
	}

	public void release() {
		bluetooth = null;
	}
}
