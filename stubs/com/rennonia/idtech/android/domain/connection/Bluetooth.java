// Stand-in for the Rennonia card-reader SDK: the Bluetooth link to a card reader. This stand-in has no reader driver, so the link never connects: it reports that no reader was found, and a transaction started on it reports that no reader is connected.
package com.rennonia.idtech.android.domain.connection;

import com.rennonia.idtech.android.PublicOnReceiverListener;
import com.rennonia.idtech.android.domain.FeedbackType;
import com.rennonia.idtech.android.domain.ReaderInterfaceMode;
import com.rennonia.idtech.android.domain.RennoniaFeedback;
import com.rennonia.idtech.android.domain.RennoniaPaymentRequest;
import com.rennonia.idtech.android.domain.RennoniaResponse;

public class Bluetooth {

	public Bluetooth(ReaderInterfaceMode readerInterfaceMode, BluetoothSearchType bluetoothSearchType) {
	}

	public void connect(PublicOnReceiverListener listener) {
		listener.feedback(new RennoniaFeedback(FeedbackType.FEEDBACK_BLUETOOTH, "No card reader found"));
	}

	public RennoniaResponse startTransaction(RennoniaPaymentRequest request, PublicOnReceiverListener listener) {
		listener.feedback(new RennoniaFeedback(FeedbackType.FEEDBACK_BLUETOOTH,
				"No card reader connected for the payment of " + request.getAmount()));
		return new RennoniaResponse();
	}
}
